/*
 * Drives the home screen's navigation. It swaps fragments into containers chosen by an Anchor and
 * a tag, and keeps the back stack and the recents view model's active-fragment tag in step. It
 * also shows and hides the bottom sheets, locks and unlocks the two side drawers, and toggles
 * between the network map and the Google map. The sheets, drawer views, fragment manager, handler
 * and view-model references are public fields that must be set before the methods that read them;
 * several of those methods read them without null checks. Tags given to commitFragment double as
 * back-stack names, so currentBackStackTag reports the tag of the topmost tagged push.
 */
package app.home.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.AutoTransition;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import uk.co.mxdata.washingtonmetro.R;
import app.layout.ViewLayout;
import app.camera.GeoMapFragment;
import app.camera.MapFragment;
import app.logging.AppLogger;
import app.recents.RecentsViewModel;
import app.recents.RouteViewModel;
import app.search.SearchFragment;
import app.shortcuts.ShortcutSearchFragment;
import app.subscription.ui.BaseSubscriptionFragment;
import app.subscription.ui.SubscriptionFreeTrialDialog;
import app.subscription.ui.SubscriptionUpsellDialog;
import outline.StringConcat;

public class HomeNavigator implements ViewLayout {
    public static final String LOG_TAG;
    public ArrayList<SwipeListener> navigationListeners = new ArrayList<>();
    /** the step-by-step guide's sheet (HomeActivity.stepThroughSheetBehavior) */
    public BottomSheetBehavior searchSheet;
    public BottomSheetBehavior routeSheet;
    /** the search sheet (HomeActivity.searchSheetBehavior) */
    public BottomSheetBehavior stepSheet;
    public BottomSheetBehavior stationSheet;
    public DrawerLayout drawerLayout;
    public NavigationView leftNavigationView;
    public NavigationView rightNavigationView;
    /**
     * Held weakly, so get() can return null; the methods that publish the active tag check both
     * the reference and the value it holds.
     */
    public WeakReference<RouteViewModel> directionViewModelRef;
    public WeakReference<RecentsViewModel> homeViewModelRef;
    public FragmentManager fragmentManager;
    /**
     * Kept so switchMap can show one map and hide the other; null until the matching show method
     * runs or switchMap finds the fragment by its tag.
     */
    public Fragment melvovioMapFragment;
    public Fragment googleMapFragment;
    /**
     * Runs the delayed sheet runnables, so it must be set before showRouteSheet or
     * showStationSheet is called.
     */
    public Handler handler;
    /** the in-app notification panel over the home screen */
    public NotificationPanel notificationPanel;
    /** the search sheet is collapsing after a back press; its fragment is popped once it has */
    public boolean searchDismissing = false;

    static {
        LOG_TAG = "f1";
    }

    /**
     * Dismisses the fragment only when its tag is the name of the topmost back-stack entry, so a
     * dialog that is no longer on top is left alone. The tag must not be null. A fragment found
     * under the tag that is not a DialogFragment raises ClassCastException, which is printed and
     * swallowed like any other error from dismiss.
     */
    public final void dismissFragmentByTag(String tag) {
        if (tag.equals(currentBackStackTag())) {
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment != null) {
                try {
                    ((DialogFragment) fragment).dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Acts only while the left drawer is open: it releases that drawer's lock, closes it, and then
     * unlocks the right drawer too. A null drawerLayout makes it a no-op.
     */
    public void closeLeftDrawer() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(leftNavigationView)) {
            setLeftDrawerLockedOpen(false);
            drawerLayout.closeDrawer(leftNavigationView);
            setRightDrawerLockedClosed(false);
        }
    }

    /**
     * Mirrors closeLeftDrawer for the right drawer, unlocking the left one afterwards.
     */
    public void closeRightDrawer() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(rightNavigationView)) {
            setRightDrawerLockedOpen(false);
            drawerLayout.closeDrawer(rightNavigationView);
            setLeftDrawerLockedClosed(false);
        }
    }

    /**
     * Lists the back stack from bottom to top, one line per entry, for example [0] [map] and then
     * [1] [search], each followed by a newline. An empty stack gives an empty string.
     */
    public String describeBackStack() {
        StringBuilder str = new StringBuilder();
        int i = 0;
        while (i < this.fragmentManager.getBackStackEntryCount()) {
            str.append("[").append(i).append("] [").append(this.fragmentManager.getBackStackEntryAt(i).getName()).append("]").append("\n");
            i++;
        }
        return str.toString();
    }

    /**
     * Returns the name of the topmost back-stack entry, which commitFragment sets to the tag it
     * was given, or null when the stack is empty.
     */
    public final String currentBackStackTag() {
        FragmentManager fragmentManager = this.fragmentManager;
        String name = null;
        if (fragmentManager.getBackStackEntryCount() != 0) {
            name = this.fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
        }
        return name;
    }

    /**
     * Hides the search, station and route sheets, changing only those not already hidden so no
     * redundant state change is issued; stepSheet is not touched.
     */
    public void hideAllSheets() {
        AppLogger.debug(LOG_TAG, "hideAllCards");
        BottomSheetBehavior search = this.searchSheet;
        if (search.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            search.setState(BottomSheetBehavior.STATE_HIDDEN);
        }

        BottomSheetBehavior station = this.stationSheet;
        if (station.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            station.setState(BottomSheetBehavior.STATE_HIDDEN);
        }

        BottomSheetBehavior route = this.routeSheet;
        if (route.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            route.setState(BottomSheetBehavior.STATE_HIDDEN);
        }

    }

    /**
     * False when no panel is attached; otherwise true only while its layout is VISIBLE, not
     * INVISIBLE or GONE.
     */
    public boolean isOverlayOpen() {
        return notificationPanel != null && notificationPanel.notificationLayout.getVisibility() == View.VISIBLE;
    }

    /** starts the back stack again from the maps: the network map at its root over the Google map */
    public void resetBackStack() {
        // The Google map is created only once and is added without a back-stack entry, so the pops
        // in showMelvovioMap cannot remove it.
        if (googleMapFragment == null) {
            showGoogleMap();
        }
        showMelvovioMap();
    }

    /**
     * Puts both drawers back into the unlocked mode, which clears locked-open as well as
     * locked-closed.
     */
    public void unlockDrawers() {
        setLeftDrawerLockedClosed(false);
        setRightDrawerLockedClosed(false);
    }

    /**
     * Delegates to StringConcat.isActiveFragment with the recents view model. homeViewModelRef
     * itself must be set, though the model it holds may already be gone.
     */
    public boolean isActiveFragment(String tag) {
        return StringConcat.isActiveFragment(this.homeViewModelRef.get(), tag);
    }

    public boolean isLeftDrawerOpen() {
        return this.drawerLayout.isDrawerOpen(this.leftNavigationView);
    }

    public boolean isRightDrawerOpen() {
        return this.drawerLayout.isDrawerOpen(this.rightNavigationView);
    }

    /**
     * Passing false does not lock the other way; it unlocks the drawer, so
     * setLeftDrawerLockedClosed(false) and setLeftDrawerLockedOpen(false) have the same effect.
     */
    public void setLeftDrawerLockedClosed(boolean locked) {
        if (locked) {
            this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, this.leftNavigationView);
        } else {
            this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, this.leftNavigationView);
        }
    }

    public void setLeftDrawerLockedOpen(boolean locked) {
        if (locked) {
            this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN, this.leftNavigationView);
        } else {
            this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, this.leftNavigationView);
        }
    }

    /**
     * As on the left, false unlocks the drawer, the same as setRightDrawerLockedOpen(false).
     */
    public void setRightDrawerLockedClosed(boolean locked) {
        if (locked) {
            this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, this.rightNavigationView);
        } else {
            this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, this.rightNavigationView);
        }
    }

    public void setRightDrawerLockedOpen(boolean locked) {
        if (locked) {
            this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN, this.rightNavigationView);
        } else {
            this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, this.rightNavigationView);
        }
    }

    /**
     * Pushes without a tag: the fragment replaces its container's content but gets no back-stack
     * entry, and the active tag stays as it was. Anchor.BOTTOM cannot be used here, because it
     * compares the tag, which would be null, with equals.
     */
    public final void pushFragment(Fragment fragment, Anchor anchor) {
        commitFragment(fragment, anchor, null, 0, 0, 0, 0, null, null);
    }

    public final void pushFragmentTagged(Fragment fragment, Anchor anchor, String str) {
        commitFragment(fragment, anchor, str, 0, 0, 0, 0, null, null);
    }

    /**
     * Replaces whatever fragment is in the container chosen by the anchor. When the tag is
     * non-null, it records the transaction on the back stack under that tag and publishes the tag
     * as the active fragment. Does nothing when no fragment manager is set.
     */
    public final void commitFragment(Fragment fragment, Anchor anchor, String tag, int enter, int exit, int popEnter, int popExit, View sharedElement, String sharedElementName) {
        if (this.fragmentManager != null) {
            // The main frame serves anchors not listed below and any BOTTOM tag other than
            // station, route or stepthrough.
            int containerId = R.id.home_main_frame;
            switch (anchor) {
                case LEFT:
                    containerId = R.id.left_container;
                    break;
                case RIGHT:
                    containerId = R.id.right_container;
                    break;
                case BOTTOM:
                    // BOTTOM picks the sheet by its tag, so the tag must be non-null here; for
                    // example, the tag route goes into route_sheet_content.
                    if (tag.equals("station")) {
                        containerId = R.id.bottom_sheet_content;
                        break;
                    } else if (tag.equals("route")) {
                        containerId = R.id.route_sheet_content;
                        break;
                    } else if (tag.equals("stepthrough")) {
                        containerId = R.id.step_through_sheet_content;
                        break;
                    }
                    break;
                case SEARCH:
                    containerId = R.id.search_sheet_content;
                    break;
            }
            FragmentTransaction transaction = this.fragmentManager.beginTransaction();
            // Animation ids count only when non-zero. If all four are set, the four-id form is
            // used, as in showShortcutSearch. If only enter and exit are set, for example (a, b,
            // 0, 0), the two-id form is used. Anything else applies no animation.
            if (!(enter == 0 || exit == 0 || popEnter == 0 || popExit == 0)) {
                transaction = transaction.setCustomAnimations(enter, exit, popEnter, popExit);
            } else if (!(enter == 0 || exit == 0)) {
                transaction = transaction.setCustomAnimations(enter, exit);
            }
            transaction.replace(containerId, fragment);
            if (tag != null) {
                transaction.addToBackStack(tag);
                // The active tag is published before the commit is attempted.
                if (this.homeViewModelRef != null && this.homeViewModelRef.get() != null) {
                    this.homeViewModelRef.get().getActiveFragment().setValue(tag);
                }
            }
            // commit throws IllegalStateException once the activity has saved its state; the push
            // is then dropped and only logged.
            try {
                transaction.commit();
            } catch (IllegalStateException e) {
                AppLogger.error(LOG_TAG, "Caught exception opening fragment with activity in background, ignore");
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds rather than replaces and puts nothing on the back stack, under the tag googleMap that
     * switchMap looks up. The field is set even when no fragment manager exists, in which case the
     * fragment is never attached.
     */
    public void showGoogleMap() {
        Fragment mapFragment = new GeoMapFragment();
        mapFragment.setSharedElementEnterTransition(new AutoTransition());
        mapFragment.setSharedElementReturnTransition(new AutoTransition());
        if (this.fragmentManager != null) {
            this.fragmentManager.beginTransaction().add(R.id.home_main_frame, mapFragment, "googleMap").commit();
        }
        this.googleMapFragment = mapFragment;
    }

    /**
     * Clears the back stack, publishes map as the active tag, then adds a fresh network map as the
     * single back-stack entry named map, under the tag melvovioMap that switchMap looks up.
     */
    public void showMelvovioMap() {
        Fragment mapFragment = new MapFragment();
        mapFragment.setSharedElementEnterTransition(new AutoTransition());
        mapFragment.setSharedElementReturnTransition(new AutoTransition());
        // fragmentManager is read here without a null check, so it must be set. popBackStack only
        // enqueues, so the count and entries read in the loop stay as they were while it runs.
        // Flag 1 is POP_BACK_STACK_INCLUSIVE, so popping entry 0 alone already empties the stack.
        int backStackEntryCount = this.fragmentManager.getBackStackEntryCount();
        for (int i = 0; i < backStackEntryCount; i++) {
            this.fragmentManager.popBackStack(this.fragmentManager.getBackStackEntryAt(i).getId(), 1);
        }
        if (!(this.homeViewModelRef == null || this.homeViewModelRef.get() == null)) {
            this.homeViewModelRef.get().getActiveFragment().setValue("map");
        }
        if (this.fragmentManager != null) {
            this.fragmentManager.beginTransaction().add(R.id.home_main_frame, mapFragment, "melvovioMap").addToBackStack("map").commit();
        }
        this.melvovioMapFragment = mapFragment;
    }

    public void showSearch() {
        // Both drawers are locked closed and the step sheet is collapsed before the search
        // fragment goes into search_sheet_content under the tag search.
        setRightDrawerLockedClosed(true);
        setLeftDrawerLockedClosed(true);
        this.stepSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        Fragment searchFragment = new SearchFragment();
        searchFragment.setSharedElementEnterTransition(new android.transition.AutoTransition());
        searchFragment.setSharedElementReturnTransition(new android.transition.AutoTransition());
        pushFragmentTagged(searchFragment, Anchor.SEARCH, "search");
    }

    public void showShortcutSearch(Bundle bundle) {
        Fragment searchFragment = new ShortcutSearchFragment();
        searchFragment.setSharedElementEnterTransition(new android.transition.AutoTransition());
        searchFragment.setSharedElementReturnTransition(new android.transition.AutoTransition());
        searchFragment.setArguments(bundle);
        // Opens in the left container with a slide-up entry and a fade exit; popping back plays
        // fade_in on the fragment revealed and slide_out_down on this one.
        commitFragment(searchFragment, Anchor.LEFT, "shortcutSearch", R.anim.slide_in_up, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_down, null, null);
    }

    public void showSubscriptionDialog(Bundle bundle, FragmentManager fragmentManager2) {
        BaseSubscriptionFragment subscriptionUpsellDialog;
        // Falls back to this navigator's own manager when none is passed.
        if (fragmentManager2 == null) {
            fragmentManager2 = this.fragmentManager;
        }
        String tag = BaseSubscriptionFragment.TAG;
        // The free-trial dialog is chosen only when the bundle exists and holds offerFreeTrial as
        // true; a missing key reads as false.
        if (bundle == null || !bundle.getBoolean("offerFreeTrial")) {
            subscriptionUpsellDialog = new SubscriptionUpsellDialog();
        } else {
            subscriptionUpsellDialog = new SubscriptionFreeTrialDialog();
        }
        subscriptionUpsellDialog.setArguments(bundle);
        // show can throw, for example IllegalStateException after the state is saved; the error is
        // printed and swallowed.
        try {
            subscriptionUpsellDialog.show(fragmentManager2, "subscriptionDialog");
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public void popBackStackSafely() {
        try {
            // popBackStackImmediate runs the pop at once, so currentBackStackTag already reads the
            // new top, and null is published when the stack is now empty. An IllegalStateException
            // is swallowed, and nothing is published.
            this.fragmentManager.popBackStackImmediate();
            if (!(homeViewModelRef == null || homeViewModelRef.get() == null)) {
                homeViewModelRef.get().getActiveFragment().setValue(currentBackStackTag());
            }
        } catch (IllegalStateException e) {
        }
    }

    public void showRouteSheet() {
        AppLogger.debug(LOG_TAG, "showRouteSheet");
        // Clears the search and route sheets first, then leaves the rest to
        // RouteSheetExpandRunnable, which runs 800 ms later on the handler.
        BottomSheetBehavior search = this.searchSheet;
        if (search.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            search.setState(BottomSheetBehavior.STATE_HIDDEN);
        }

        BottomSheetBehavior route = this.routeSheet;
        if (route.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            route.setState(BottomSheetBehavior.STATE_HIDDEN);
        }

        handler.postDelayed(new RouteSheetExpandRunnable(this), 800);

    }

    public void showStationSheet() {
        AppLogger.debug(LOG_TAG, "showStationSheet");
        // Unlike showRouteSheet, this leaves the search sheet alone; station and route are
        // cleared, and StationSheetExpandRunnable runs 800 ms later on the handler.
        BottomSheetBehavior station = this.stationSheet;
        // a sheet settling up from hidden is already on its way to show the station: dropping it again would loop
        if (station.getState() != BottomSheetBehavior.STATE_HIDDEN && station.getState() != BottomSheetBehavior.STATE_SETTLING) {
            station.setState(BottomSheetBehavior.STATE_HIDDEN);
        }

        BottomSheetBehavior route = this.routeSheet;
        if (route.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            route.setState(BottomSheetBehavior.STATE_HIDDEN);
        }

        handler.postDelayed(new StationSheetExpandRunnable(this), 800);
    }

    /**
     * Shows one map and hides the other in a single transaction, recovering either map reference
     * by its tag when the field is null. Any exception is logged and printed.
     */
    public void switchMap(ImageButton toggleMapsButton, boolean forceShowMelvovio) {
        AppLogger.debug(LOG_TAG, "switch map");
        try {
            if (melvovioMapFragment == null) {
                AppLogger.debug(LOG_TAG, "switch map -  no melvovio map, reload");
                if (fragmentManager != null) {
                    AppLogger.debug(LOG_TAG, "switch map -  no melvovio map, find tag");
                    melvovioMapFragment = this.fragmentManager.findFragmentByTag("melvovioMap");
                } else {
                    AppLogger.debug(LOG_TAG, "switch map -  no melvovio map, load from scratch");
                    showMelvovioMap();
                }
            }
            if (googleMapFragment == null) {
                AppLogger.debug(LOG_TAG, "switch map -  no google map, reload");
                if (fragmentManager != null) {
                    AppLogger.debug(LOG_TAG, "switch map -  no google map, find tag");
                    googleMapFragment = this.fragmentManager.findFragmentByTag("googleMap");
                } else {
                    AppLogger.debug(LOG_TAG, "switch map -  no google map, load from scratch");
                    showGoogleMap();
                }
            }
            // Returns without a transaction if either map could not be found, for example when one
            // was never added.
            if(melvovioMapFragment == null || googleMapFragment == null) {
                AppLogger.error(LOG_TAG, "switch map failed due to null map(s)");
                return;
            }
            FragmentTransaction trx = this.fragmentManager.beginTransaction();

            // The toggle button becomes a shared element under the name from
            // R.string.transition_map_switch. Reordering is allowed because AndroidX fragment
            // shared-element transitions require it.
            if(toggleMapsButton != null) {
                trx.addSharedElement(toggleMapsButton, toggleMapsButton.getResources().getString(R.string.transition_map_switch));
            }
            trx.setReorderingAllowed(true);
            // Picks the network map when it is hidden or when forceShowMelvovio is set. For
            // example, a visible network map with no force shows the Google map instead, so
            // repeated calls toggle between the two.
            if (melvovioMapFragment.isHidden() || forceShowMelvovio ) {
                AppLogger.debug(LOG_TAG, "show our map");
                trx.show(melvovioMapFragment).hide(googleMapFragment);
            } else  {
                AppLogger.debug(LOG_TAG, "show google's map");
                trx.show(googleMapFragment).hide(melvovioMapFragment);
            }
            trx.commit();
        } catch (Exception e) {
            AppLogger.error(LOG_TAG, "switch map failed due to an exception :(");
            e.printStackTrace();
        }
    }
}
