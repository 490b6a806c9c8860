/*
 * Builds and drives the home map screen. onCreate finds the views, gives four bottom sheets, two
 * side drawers and the fragment manager to a HomeNavigator, and observes two activity-scoped view
 * models whose LiveData values (sheet offsets, bar and keyboard heights, active fragment tag,
 * route selection) feed the layout methods here, directly in the lambdas shown and otherwise
 * through observer classes. The active fragment tag is the state most methods read: null or "map"
 * lets the upsell banner and migration toast show and turns the back callback off. Back presses
 * close one layer at a time in a fixed order. Ads, billing, remote config and onboarding start in
 * onCreate and onResume, with part of that work waiting until remote config is ready.
 */
package com.melvovio.isubway.app;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseApp;
import com.google.firebase.perf.metrics.Trace;
import com.melvovio.advertising.MelvovioBanner;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.advertising.AdManager;
import com.melvovio.isubway.onboarding.OnboardingManager;
import com.melvovio.view.BottomSheetBehaviour;
import com.mopub.mobileads.MoPubErrorCode;

import app.about.AboutFragment;
import app.cardview.steps.JourneyResultFragment;
import app.comms.MapUpdater;
import app.config.EventBus;
import app.core.AppUtils;
import app.core.ScreenStateReceiver;
import app.home.ui.AboutClickListener;
import app.home.ui.ActiveFragmentObserver;
import app.home.ui.AdReadyObserver;
import app.home.ui.AdSetupRunnable;
import app.home.ui.BadgeObserver;
import app.home.ui.BooleanObserver;
import app.home.ui.BundleInstallRunnable;
import app.home.ui.ClearSearchClickListener;
import app.home.ui.DeepLinkHandler;
import app.home.ui.DelayedInitRunnable;
import app.home.ui.DrawerStateListener;
import app.home.ui.FloatObserver;
import app.home.ui.HeightAnimatorUpdateListener;
import app.home.ui.HomeCountObserver;
import app.home.ui.HomeInsetsListener;
import app.home.ui.HomeOptionObserver;
import app.home.ui.HomeNavigator;
import app.home.ui.HomeRefreshRunnable;
import app.home.ui.HomeStartRunnable;
import app.home.ui.HomeStateObserver;
import app.home.ui.IntegerObserver;
import app.home.ui.LocationStateObserver;
import app.home.ui.NavBarHeightObserver;
import app.home.ui.NetworkChangeObserver;
import app.home.ui.NotificationPanel;
import app.home.ui.ProgressObserver;
import app.home.ui.RouteSheetCallback;
import app.home.ui.RouteUpdateObserver;
import app.home.ui.ScrollOffsetObserver;
import app.home.ui.SearchClickListener;
import app.home.ui.SearchFocusListener;
import app.home.ui.SearchSheetCallback;
import app.home.ui.SecondaryCountObserver;
import app.home.ui.SheetLayoutListener;
import app.home.ui.SheetStateObserver;
import app.home.ui.ShortcutsClickListener;
import app.home.ui.SplashScreen;
import app.home.ui.StepThroughSheetCallback;
import app.home.ui.StationSheetCallback;
import app.home.ui.StationSheetStateCallback;
import app.home.ui.StepExitClickListener;
import app.home.ui.SwapDirectionClickListener;
import app.home.ui.UpsellClickListener;
import app.home.ui.WindowInsetsListener;
import app.layout.ViewLayout;
import app.logging.AppLogger;
import app.notification.PushNotificationHelper;
import app.perf.PerformanceTracer;
import app.recents.OnboardingCheckTask;
import app.recents.RecentsViewModel;
import app.recents.RouteViewModel;
import app.shortcuts.ShortcutsFragment;
import app.startup.Startup;
import app.station.StationInfoFragment;
import app.subscription.ui.BillingManager;

import h.j.ads.CampaignState;
import h.j.e.rating.RatingCountdownTimer;
import h.j.e.rating.RatingsPrompt;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import locator.PreferenceFactory;

import migration.MigrationPhase;
import migration.MigrationSettings;

import org.json.JSONObject;

import outline.StringConcat;

import uk.co.mxdata.washingtonmetro.R;

/**
 * Implements the ad host, banner, drawer swipe, splash and dialog callback interfaces, so each of
 * those components can be handed this activity and call straight back into it.
 */
public class HomeActivity extends AppCompatActivity
        implements AdManager.AdHost,
                   MelvovioBanner.BannerListener,
                   ViewLayout.SwipeListener,
                   SplashScreen.SplashCallback,
                   DialogInterface.OnShowListener,
                   DialogInterface.OnDismissListener {

    public static final String TAG = "HomeActivity";
    public static final int defaultFlags = 0;
    /**
     * Added to BillingManager in onCreate, and again in onResume whenever the billing state has
     * fallen back to STATE_NONE.
     */
    public final BillingEventListener billingListener = new BillingEventListener(this);
    /**
     * Set at most once, by setUpAds, and only while it is still null. It stays null for users with
     * purchases or while ads are not configured, and updateSubscriptionUpsell and
     * updateAdvertMargin read null as "no ads on screen".
     */
    public MelvovioBanner adBanner;

    /**
     * Joins the shared ScreenStateReceiver's listener list only when loadMap fails.
     */
    public final ScreenReceiverCallback screenStateListener = new ScreenReceiverCallback();
    public final SearchTextWatcher searchTextWatcher = new SearchTextWatcher(this);
    /**
     * Registered with the back dispatcher in onCreate. updateBackCallbackEnabled switches it on
     * while a drawer, the overlay or a non-map card is showing, and onBackPressed reads its
     * enabled state to decide whether back should leave the app.
     */
    public final BackPressedCallback backPressedCallback = new BackPressedCallback(this);
    public FloatingActionButton mapAboutButton, mapShortcutsButton;
    public CardView mapFromToBox;
    public TextView staticSearchText;
    public TextInputEditText searchText;
    public TextInputLayout searchInputLayout;
    public ImageButton swapButton;
    public ImageButton clearButton;
    public Button stepThroughBackButtonRtl;
    public Button stepThroughBackButton;
    public Button stepThroughClearButton;
    /**
     * Created in onCreate before the view models exist. Its isVisible result decides how back,
     * deep links and onResume behave while the loading splash is still up.
     */
    public SplashScreen splashController;
    /**
     * Both view models come from a ViewModelProvider scoped to this activity, so they outlive a
     * configuration change while the views are inflated again.
     */
    public RouteViewModel routeViewModel;
    public RecentsViewModel mapViewModel;
    /**
     * Back hides its notificationLayout before anything else, and updateSearchMargin pads its
     * toolbar by the status bar height.
     */
    public NotificationPanel actionBarHelper;
    public View navigationColourBlock;
    public Button subscriptionUpsellButton;
    public TextView upsellBannerText;
    public RelativeLayout subscriptionUpsellBanner;
    /**
     * Taken from Startup.instance.config in onCreate, after the queued startup actions have run.
     * The sheets, drawers, fragment manager and main-thread handler are then assigned to it.
     */
    public HomeNavigator navigator;
    public RelativeLayout stationSheet, routeSheet, stepThroughSheet, searchSheetLayout;
    public LinearLayout advertArea;
    public RelativeLayout adBannerLayout;
    public RelativeLayout homeButtonPanel;
    public ImageView navigationBackground;
    /**
     * Set by setUpAds when ads are not configured and the remote config flag ad_gdpr_consent_form
     * is true.
     */
    public boolean gdprConsentPending = false;
    /**
     * Created only below API 30, where this activity tracks the soft keyboard itself.
     */
    public KeyboardObserver keyboardObserver;
    /**
     * The station sheet's behaviour, also stored on the navigator as stationSheet.
     */
    public BottomSheetBehavior stationSheetBehavior;
    /**
     * The route sheet's behaviour, also stored on the navigator as routeSheet.
     */
    public BottomSheetBehavior routeSheetBehavior;
    /**
     * Stored on the navigator under the field name searchSheet.
     */
    public BottomSheetBehavior stepThroughSheetBehavior;
    /**
     * Stored on the navigator under the field name stepSheet. handleBackNavigation reads that
     * field when it collapses the search sheet.
     */
    public BottomSheetBehavior searchSheetBehavior;
    public ViewGroup routeSheetCard;
    public ViewGroup stationSheetCard;
    /**
     * Holds the rating countdown timer and the per-session flag that startRatingCountdown and
     * cancelRatingCountdown both check.
     */
    public RatingsPrompt ratingPrompter;
    public DeepLinkHandler intentRouter;
    /**
     * Time in milliseconds of the last margin decision in updateAdvertMargin. It drives the 30 ms
     * window in which a zero margin is ignored below API 30.
     */
    public long lastKeyboardMarginUpdate = 0L;

    public TextView migrationToastHeader;
    public TextView migrationToastFooter;
    public View migrationToastCard;
    public RelativeLayout homeMainFrame;
    public ImageView routeDragNotch, stationDragNotch;
    public boolean isLoadingMap = false;
    /** the step-by-step guide's buttons, shown while it is the active fragment */
    public View stepThroughButtons;
    /** the search sheet's results and the band at its top, shown once the sheet is nearly open */
    public View searchResults, searchResultsHeader;

    /**
     * The toast hides only when some fragment other than "map" is active. A null tag, before any
     * fragment has been set, counts as the map. So a toast closed by a tap shows again the next
     * time this runs with the map active, for example from onResume.
     */
    public final void updateMigrationToastVisibility() {
        if (mapViewModel.getActiveFragment()
                .getValue() != null && !StringConcat.isActiveFragment(mapViewModel, "map")) {
            migrationToastCard.setVisibility(View.GONE);
        } else {
            migrationToastCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the FROM direction shows where_from. Any other value, null included, shows where_to on
     * both the static label and the input hint.
     */
    public final void updateSearchHint() {
        if (routeViewModel.getDirection()
                .getValue() == RouteViewModel.Direction.FROM) {
            staticSearchText.setText(R.string.where_from);
            searchInputLayout.setHint(getString(R.string.where_from));
        } else {
            staticSearchText.setText(R.string.where_to);
            searchInputLayout.setHint(getString(R.string.where_to));
        }
    }

    /**
     * Has three outcomes. With a banner and ads enabled, the upsell is shown when it is hidden,
     * the right drawer and overlay are closed and the map is active, and it is hidden again when
     * it is visible and any of those stops holding. With no banner or with ads disabled, it is
     * removed at once, without animation. When neither show nor hide applies, its state is left as
     * it is. The left drawer is not consulted.
     */
    public final void updateSubscriptionUpsell() {
        AppLogger.debug("HomeActivity", "updateSubscriptionUpsell");
        if (adBanner != null && !AdManager.adsDisabled) {
            if ((subscriptionUpsellBanner.getVisibility() == View.GONE &&
                 (!navigator.drawerLayout.isDrawerOpen(navigator.rightNavigationView) && !navigator.isOverlayOpen()) &&
                 (mapViewModel.getActiveFragment()
                          .getValue() == null || StringConcat.isActiveFragment(mapViewModel, "map")))) {
                AppLogger.debug("HomeActivity", "updateSubscriptionUpsell show");
                try {
                    // The banner is made visible at zero alpha so it takes part in layout while
                    // its height grows from 0. The fade then brings it in.
                    subscriptionUpsellBanner.setVisibility(View.VISIBLE);
                    subscriptionUpsellBanner.setAlpha(0);
                    animateUpsellHeight(0, getResources().getDimensionPixelSize(R.dimen.ad_upsell_height));
                    ViewPropertyAnimator alpha = subscriptionUpsellBanner.animate()
                            .setStartDelay(getResources().getInteger(android.R.integer.config_shortAnimTime))
                            .alpha(1);
                    // This second setStartDelay replaces the short-animation delay set just above,
                    // so the fade starts after 100 ms and lasts 100 ms.
                    alpha.setStartDelay(100);
                    alpha.setDuration(100)
                            .start();
                } catch (Exception e) {
                }
            } else if (subscriptionUpsellBanner.getVisibility() == View.VISIBLE &&
                       (navigator.drawerLayout.isDrawerOpen(navigator.rightNavigationView) ||
                        navigator.isOverlayOpen() || (mapViewModel.getActiveFragment()
                                .getValue() != null && !StringConcat.isActiveFragment(mapViewModel, "map")))) {

                AppLogger.debug("HomeActivity", "updateSubscriptionUpsell hide");
                try {
                    // The height shrinks while the banner fades. GONE is set only in the end
                    // action, so the view keeps its place until the fade has finished.
                    animateUpsellHeight(getResources().getDimensionPixelSize(R.dimen.ad_upsell_height), 0);
                    subscriptionUpsellBanner.animate()
                            .alpha(0)
                            .setDuration(100)
                            .withEndAction(() -> subscriptionUpsellBanner.setVisibility(View.GONE))
                            .start();
                } catch (Exception e) {
                }
            }
        } else {
            AppLogger.debug("HomeActivity", "updateSubscriptionUpsell remove");
            subscriptionUpsellBanner.setVisibility(View.GONE);
            AppUtils.switchToDarkNavigationIcons(getWindow());
        }
    }

    /**
     * Interpolates whole pixels from start to end, after a 100 ms delay and over the platform's
     * short animation time, and hands each frame to HeightAnimatorUpdateListener. Showing passes 0
     * to ad_upsell_height, and hiding passes the same two values the other way round.
     */
    public final void animateUpsellHeight(int start, int end) {
        ValueAnimator anim = ValueAnimator.ofInt(start, end);
        anim.addUpdateListener(new HeightAnimatorUpdateListener(this));
        anim.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        anim.setStartDelay(100);
        anim.start();
    }

    /**
     * Runs for either side. It restores dark status icons, re-checks the upsell now that the
     * drawer is out of the way, restarts the rating countdown and refreshes whether back is
     * handled by the callback.
     */
    @Override
    public final void onSideClosed(ViewLayout.Side side) {
        AppLogger.debug("HomeActivity", "onDrawerClosed");
        AppUtils.switchToDarkStatusIcons(getWindow());
        updateSubscriptionUpsell();
        startRatingCountdown();
        updateBackCallbackEnabled();
    }

    /**
     * Hides the upsell if it is showing and cancels any running rating countdown while a drawer
     * covers the map.
     */
    @Override
    public final void onSideOpened(ViewLayout.Side side) {
        AppLogger.debug("HomeActivity", "onDrawerOpened");
        updateSubscriptionUpsell();
        cancelRatingCountdown();
        updateBackCallbackEnabled();
    }

    /**
     * Takes the same path as the failure case below, so the network data is loaded whichever way
     * the update ends. runOnUiThread runs the runnable at once on the main thread and posts it
     * from any other thread.
     */
    public final void onMapUpdateInstalled() {
        AppLogger.debug("HomeActivity", "Map Update Installed");
        runOnUiThread(new DelayedInitRunnable(this));
    }

    public final void onMapUpdateFailed(String errorCode) {
        AppLogger.debug("HomeActivity", "Map Update Failed. Reason [" + errorCode + "]");
        runOnUiThread(new DelayedInitRunnable(this));
    }

    /**
     * Does nothing when the button already has the requested visibility. When showing, the button
     * is made visible first so its fade-in can be seen, and the label is shifted left by the
     * button's width, then slides back to 0. With a 48 px button the label moves from -48 to 0
     * over 300 ms. When hiding, the label slides to -48 while the button fades to 0, and
     * AnimatorEndListener receives the requested visibility for the end of the fade.
     */
    public final void animateSwapButton(int newVisibility) {
        if (swapButton.getVisibility() != newVisibility) {

            if (newVisibility == View.VISIBLE) {
                swapButton.setVisibility(newVisibility);
                staticSearchText.setTranslationX(-swapButton.getWidth());
            }

            swapButton.animate()
                    .alpha(newVisibility == View.GONE ? 0F : 1F)
                    .setDuration(300)
                    .setListener(new AnimatorEndListener(this, newVisibility));

            staticSearchText.animate()
                    .translationX(!(newVisibility == View.VISIBLE) ? -swapButton.getWidth() : 0F)
                    .setDuration(300)
                    .setListener(null)
                    .start();
        }
    }

    /**
     * Uses whichever of the station and route sheets is opened further. Below an offset of 0.8 the
     * panel rests. From 0.8 to 1 it rises linearly by up to the status bar height plus its own
     * height. For example, with an offset of 0.9, a 24 px status bar and a 56 px panel, the factor
     * is 1 - 0.1 * 5 = 0.5 and the translation is -40. Both offsets and the status bar height must
     * already hold values, since they are unboxed here.
     */
    public final void updateHomeButtonPanelPosition() {
        float maxValue = Math.max((mapViewModel.getStationSheetOffset().getValue()), (mapViewModel.getRouteSheetOffset().getValue()));
        if (maxValue < 0.8F) {
            homeButtonPanel.setTranslationY(0F);
        } else {
            int sheetTop = mapViewModel.getStatusBarHeight().getValue();
            int homeButtonHeight = homeButtonPanel.getHeight();
            homeButtonPanel.setTranslationY(-(sheetTop + homeButtonHeight) * (1 - (1 - maxValue) * 5F));
        }
    }

    /**
     * Handles one layer per press, checked top-down: the notification panel, then the splash
     * (which leaves the app), then the navigator's layers. The navigator's layers are, in order,
     * the right drawer, the left drawer, the expanded search sheet, the expanded station sheet,
     * the expanded route sheet and finally the back stack itself.
     */
    public final void handleBackNavigation() {
        AppLogger.debug("HomeActivity", "onBackPressed");
        // see if we were showing additional drawer view
        if (((View) actionBarHelper.notificationLayout).getVisibility() == View.VISIBLE) {
            ((View) actionBarHelper.notificationLayout).setVisibility(View.GONE);
        } else if (splashController.isVisible()) {
            // exit app
            finish();
        } else {
            // The search text is cleared on every press that gets this far, whichever layer the
            // press then closes.
            this.searchText.setText("");
            Integer searchState = mapViewModel.getSearchSheetState().getValue();

            HomeNavigator nav = navigator;
            AppLogger.debug("f", "navigateBack");
            AppLogger.debug("f", "navigateBack backstack count [" + nav.fragmentManager.getBackStackEntryCount() + "]");
            String lastFragment = "search";
            // While the search sheet is already collapsing, a second press does nothing here
            // beyond clearing the text, so the collapse cannot be started twice.
            if (nav.searchDismissing) {
                AppLogger.debug("f", "navigateBack search already dismissing, so ignore");
            } else {
                DrawerLayout rightDrawerLayout = nav.drawerLayout;
                if (rightDrawerLayout != null && rightDrawerLayout.isDrawerOpen(nav.rightNavigationView)) {
                    // These three tags are entries pushed on top inside the right drawer. Back
                    // pops one of them and leaves the drawer open. With any other tag on top, the
                    // drawer closes instead.
                    if (!"abouturl".equals(nav.currentBackStackTag()) && !"subscription".equals(nav.currentBackStackTag())
                            && !"debug".equals(nav.currentBackStackTag())) {
                        nav.drawerLayout.closeDrawer(nav.rightNavigationView);
                        AnalyticsManager.getInstance().logEvent("MapView_Main");
                        lastFragment = null;
                    } else {
                        lastFragment = nav.currentBackStackTag();
                        nav.fragmentManager.popBackStackImmediate();
                    }
                    AppLogger.debug("f", "navigateBack within right drawer");
                } else {
                    DrawerLayout leftDrawerLayout = nav.drawerLayout;
                    // Mirrors the right-drawer rule: a top entry tagged shortcutSearch or
                    // remotePdf is popped, and any other tag closes the left drawer.
                    if (leftDrawerLayout != null && leftDrawerLayout.isDrawerOpen(nav.leftNavigationView)) {
                        if (!"shortcutSearch".equals(nav.currentBackStackTag()) && !"remotePdf".equals(nav.currentBackStackTag())) {
                            nav.drawerLayout.closeDrawer(nav.leftNavigationView);
                            AnalyticsManager.getInstance().logEvent("MapView_Main");
                            lastFragment = null;
                        } else {
                            lastFragment = nav.currentBackStackTag();
                            nav.fragmentManager.popBackStackImmediate();
                        }
                        AppLogger.debug("f", "navigateBack within left drawer");
                    } else {
                        // nav.stepSheet holds the search sheet's behaviour (see onCreate). State 3
                        // is expanded. The sheet is collapsed to state 4, searchDismissing guards
                        // against repeats, and the added callback tagged "search-frg" follows the
                        // collapse. lastFragment keeps "search" for the log.
                        BottomSheetBehavior searchBehavior = nav.stepSheet;
                        if (searchBehavior != null && searchBehavior.getState() == 3) {
                            AppLogger.debug("f", "navigateBack popped search");
                            nav.searchDismissing = true;
                            AnalyticsManager.getInstance().logEvent("MapView_Main");
                            ((BottomSheetBehaviour) nav.stepSheet).addCallback(new StationSheetStateCallback(nav, "search-frg"));
                            AppLogger.debug("f", "navigateBack start search collapse");
                            nav.stepSheet.setState(4);
                        } else {
                            BottomSheetBehavior stationBehavior = nav.stationSheet;
                            // An expanded station sheet drops to half-expanded (state 6) rather
                            // than closing, and the station entry stays on the back stack.
                            if (stationBehavior != null && stationBehavior.getState() == 3) {
                                AppLogger.debug("f", "close station info");
                                AnalyticsManager.getInstance().logEvent("MapView_Main");
                                nav.stationSheet.setState(6);
                                lastFragment = null;
                            } else {
                                BottomSheetBehavior routeBehavior = nav.routeSheet;
                                // This branch runs when no sheet is expanded, or when there is no
                                // route behaviour. The top back-stack entry is popped, and its tag
                                // decides what is cleaned up after it.
                                if (routeBehavior == null || routeBehavior.getState() != 3) {
                                    for (int i = 0; i < nav.fragmentManager.getBackStackEntryCount(); i++) {
                                        AppLogger.debug("f", new StringBuilder("backstack [").append(i).append("] is [")
                                                .append(nav.fragmentManager.getBackStackEntryAt(i).getName()).append("]").toString());
                                    }
                                    lastFragment = nav.currentBackStackTag();
                                    AppLogger.debug("f", "top fragment = " + lastFragment);
                                    nav.fragmentManager.popBackStackImmediate();
                                    if ("route".equals(lastFragment)) {
                                        AppLogger.debug("f", "popped route");
                                        RouteViewModel routeVm = (RouteViewModel) nav.directionViewModelRef.get();
                                        RecentsViewModel mapVm = (RecentsViewModel) nav.homeViewModelRef.get();
                                        AppLogger.debug("d", "clearSelectedFromOrTo");
                                        // Popping the route clears both the computed result and
                                        // the list of routes, then clears whichever side (from or
                                        // to) the current direction points at. The other station
                                        // stays selected.
                                        routeVm.getRouteResult().setValue(null);
                                        routeVm.getRoutes().setValue(new ArrayList<>());
                                        routeVm.clearSide(mapVm, routeVm.getDirection().getValue());
                                    } else if ("station".equals(lastFragment)) {
                                        AppLogger.debug("f", "popped station info");
                                        ((RouteViewModel) nav.directionViewModelRef.get()).resetSelection();
                                        AnalyticsManager.getInstance().logEvent("CardView_StationInfo_Closed");
                                    } else if ("stepthrough".equals(lastFragment)) {
                                        AppLogger.debug("f", "popped step thru");
                                        AnalyticsManager.getInstance().logEvent("CardView_StepByStep_Exit");
                                        // Leaving the step-by-step guide with both ends still
                                        // chosen resets the active leg to an empty JSON object and
                                        // shows the route sheet again.
                                        if (((RouteViewModel) nav.directionViewModelRef.get()).getFromName() != null
                                                && ((RouteViewModel) nav.directionViewModelRef.get()).getToName() != null) {
                                            ((RecentsViewModel) nav.homeViewModelRef.get()).getActiveRouteLeg().setValue(new JSONObject());
                                            nav.showRouteSheet();
                                        }
                                    }
                                } else {
                                    AppLogger.debug("f", "close route info");
                                    AnalyticsManager.getInstance().logEvent("MapView_Main");
                                    // An expanded route sheet drops to half-expanded (state 6), as
                                    // the station sheet does above.
                                    nav.routeSheet.setState(6);
                                    lastFragment = null;
                                }
                            }
                        }
                    }
                }
                Reference viewModelRef = nav.homeViewModelRef;
                // a card opened by the back (the other station, after the route) is committed first, so its tag is read
                nav.fragmentManager.executePendingTransactions();
                // The active fragment is set from the tag now on top, even after only a drawer
                // closed. This is skipped when the view model behind the weak reference has been
                // collected.
                if (viewModelRef != null && viewModelRef.get() != null) {
                    AppLogger.debug("f", "set active fragment [" + nav.currentBackStackTag() + "]");
                    ((RecentsViewModel) nav.homeViewModelRef.get()).getActiveFragment().setValue(nav.currentBackStackTag());
                }
                AppLogger.debug("f", "backstack count [" + nav.fragmentManager.getBackStackEntryCount() + "]");
            }

            AppLogger.debug("HomeActivity", "onBackPressed popped " + lastFragment);
        }
    }

    /**
     * Reacts to the station sheet's slide offset. Negative offsets, where the sheet is moving
     * below its peek, leave the notch alpha, notch margin and card margin as they were. At an
     * offset of 0.85 the notch alpha is 10 * (0.9 - 0.85) = 0.5.
     */
    public final void updateSheetOffset(float slideOffset) {
        AppLogger.debug("HomeActivity", "offset = " + slideOffset);
        if (slideOffset >= 0) {
            if (slideOffset > 0.8) {
                stationDragNotch.setAlpha(10 * (0.9F - slideOffset));
            } else if (slideOffset > 0.9) {
                stationDragNotch.setAlpha(0F);
            } else {
                stationDragNotch.setAlpha(1F);
            }
            Integer searchState = mapViewModel.getSearchSheetState().getValue();
        }

        Integer searchState = mapViewModel.getSearchSheetState().getValue();
        LinearLayout.LayoutParams dragNotchLp = (LinearLayout.LayoutParams) stationDragNotch.getLayoutParams();
        if (slideOffset >= 0) {
            // The notch moves down in step with the sheet, so that at the fully open position it
            // clears the status bar. With a 24 px status bar and an offset of 0.5, the margin is
            // 12 px.
            int marginRequired = (int) (mapViewModel.getStatusBarHeight().getValue() * slideOffset);
            dragNotchLp.topMargin = marginRequired;
        }
        stationDragNotch.setLayoutParams(dragNotchLp);

        RelativeLayout.LayoutParams sheetCardLp = (RelativeLayout.LayoutParams) stationSheetCard.getLayoutParams();
        // Above 0.8, the card's shadow margin shrinks by up to 4 dp as the sheet reaches the top.
        // At 0.9 the factor is 1 - 0.1 * 5 = 0.5, so 2 dp is removed. At 1.0 the full 4 dp is
        // removed.
        if (slideOffset > 0.8) {
            sheetCardLp.topMargin = (int) (getResources().getDimension(R.dimen.default_card_shadow_margin) -
                                           ((AppUtils.dpToPx(4)) * (1 - (1 - slideOffset) * 5)));
        } else if (slideOffset >= 0) {
            sheetCardLp.topMargin = (int) getResources().getDimension(R.dimen.default_card_shadow_margin);
        }
        stationSheetCard.setLayoutParams(sheetCardLp);

        updateHomeButtonPanelPosition();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.debug("HomeActivity", "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, whatever the request code, after the framework has seen it.
        app.account.signup.AuthManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // the answer to the map's "Get here" location request
        app.camera.LocationNavigator.onRequestPermissionsResult(this, requestCode, grantResults, mapViewModel, routeViewModel);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLogger.debug("HomeActivity", "new config = " + newConfig);
        AppLogger.debug("HomeActivity", "new conf multi window = " + isInMultiWindowMode());
        // In multi-window mode the status icons are left as they are.
        if (!isInMultiWindowMode()) {
            AppUtils.switchToDarkStatusIcons(getWindow());
        }

        // The insets listener is installed again only once mapViewModel is set. onCreate sets it
        // partway through.
        if (mapViewModel != null) {
            ViewCompat.setOnApplyWindowInsetsListener(homeMainFrame, new WindowInsetsListener(this));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Trace onCreateTrace = PerformanceTracer.startTrace("onCreateTrace");
        super.onCreate(savedInstanceState);
        // The theme is applied after super.onCreate but before setContentView, so the layout is
        // inflated with AppTheme.
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_main);

        AppLogger.debug("HomeActivity", "onCreate sw[" + getResources().getConfiguration().smallestScreenWidthDp + "]");

        // apply a stored debug migration phase, if any
        MigrationSettings migrationSettings = PreferenceFactory.migrationSettings();
        SharedPreferences migrationPrefs = getSharedPreferences("Migration", 0);
        // The stored value is read as an ordinal of MigrationPhase. Values 0 to 5 select that
        // phase, and anything else falls back to PHASE_3. For example, 2 selects values()[2],
        // while 9 or -1 selects PHASE_3. A stored PHASE_0 leaves the configured phase unchanged.
        // The range check relies on the enum having at least six constants.
        if (migrationPrefs.contains("debug")) {
            int phaseIndex = migrationPrefs.getInt("debug", migrationSettings.phase.ordinal());
            MigrationPhase phase;
            if (phaseIndex >= 0 && phaseIndex < 6) {
                phase = MigrationPhase.values()[phaseIndex];
            } else {
                phase = MigrationPhase.PHASE_3;
            }
            if (phase != MigrationPhase.PHASE_0) {
                migrationSettings.phase = phase;
            }
        }

        // Passing this activity as lifecycle owner ties the callback to the activity's lifetime.
        // Whether the callback is enabled is managed separately, by updateBackCallbackEnabled.
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        // below API 30 let the window lay out beyond the system bars
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // Below API 30 the decor still fits the system windows. From API 30 on, content draws
        // behind the bars, and the insets listeners set below supply the padding instead.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), Build.VERSION.SDK_INT < Build.VERSION_CODES.R);
        AppUtils.switchToDarkNavigationIcons(getWindow());

        // detect whether we run under Espresso, cached after the first check
        boolean runningTest;
        // Locking on AppUtils.class makes the class lookup happen once for the whole process.
        // Every later call reads the cached AtomicBoolean. Both the support-library and the
        // androidx package names of Espresso are tried.
        synchronized (AppUtils.class) {
            if (AppUtils.debugFlag == null) {
                boolean espressoFound;
                try {
                    Class.forName("android.support.test.espresso.Espresso");
                    espressoFound = true;
                } catch (ClassNotFoundException e1) {
                    try {
                        Class.forName("androidx.test.espresso.Espresso");
                        espressoFound = true;
                    } catch (ClassNotFoundException e2) {
                        espressoFound = false;
                    }
                }
                AppUtils.debugFlag = new AtomicBoolean(espressoFound);
            }
            runningTest = AppUtils.debugFlag.get();
        }
        if (runningTest) {
            AppLogger.debug("HomeActivity", "RUNNING TEST");
        } else {
            AppLogger.debug("HomeActivity", "NO TEST");
        }

        // run the callback once remote config has been fetched
        EventBus remoteConfig = EventBus.getInstance();
        HomeRefreshRunnable onConfigReady = new HomeRefreshRunnable(this);
        // Remote config is created on first use. If it has never been fetched (a last fetch time
        // of 0), the refresh runnable is queued until the fetch completes. Otherwise the fetched
        // values are activated and the runnable runs when activation completes, whether it
        // succeeds or fails.
        if (remoteConfig.remoteConfig == null) {
            remoteConfig.initialise();
        }
        if (remoteConfig.getLastFetchTime() == 0) {
            EventBus.log("whenFetchedAndReady last fetch [" + remoteConfig.getLastFetchTime() + "]");
            remoteConfig.register(onConfigReady);
        } else {
            remoteConfig.remoteConfig.activate().addOnCompleteListener(task -> onConfigReady.run());
        }

        ratingPrompter = new RatingsPrompt();

        CoordinatorLayout llayout = findViewById(R.id.card_holder_layout);
        llayout.addOnLayoutChangeListener(new SheetLayoutListener(this));

        homeButtonPanel = findViewById(R.id.home_button_panel);

        migrationToastCard = findViewById(R.id.migration_toast_card);
        migrationToastHeader = findViewById(R.id.migration_toast_header);
        migrationToastFooter = findViewById(R.id.migration_toast_footer);

        // A tap hides the toast until updateMigrationToastVisibility next makes it visible.
        migrationToastCard.setOnClickListener(v -> migrationToastCard.setVisibility(View.GONE));

        homeMainFrame = findViewById(R.id.home_main_frame);

        stationSheet = findViewById(R.id.sheet_station);
        searchSheetLayout = findViewById(R.id.search_sheet);
        searchResults = findViewById(R.id.search_sheet_content);
        searchResultsHeader = findViewById(R.id.search_results_header);
        stepThroughSheet = findViewById(R.id.step_through_sheet);

        routeSheet = findViewById(R.id.route_sheet);
        mapAboutButton = findViewById(R.id.map_about_button);
        mapShortcutsButton = findViewById(R.id.map_shortcuts_button);
        mapFromToBox = findViewById(R.id.map_from_to_box);
        staticSearchText = findViewById(R.id.static_search_text);
        searchText = findViewById(R.id.search_text);
        searchInputLayout = findViewById(R.id.search_input_layout);
        swapButton = findViewById(R.id.swap_button_inset);
        if (AppUtils.isRtl()) {
            // In right-to-left layouts the swap icon is mirrored horizontally to match the reading
            // direction.
            swapButton.setScaleX(-1F);
        }
        clearButton = findViewById(R.id.clear_button_inset);
        stepThroughBackButton = findViewById(R.id.step_through_back_button);
        stepThroughBackButtonRtl = findViewById(R.id.step_through_back_button_rtl);
        stepThroughClearButton = findViewById(R.id.step_through_clear_button);
        stepThroughButtons = findViewById(R.id.step_through_buttons);
        advertArea = findViewById(R.id.advert_area);
        subscriptionUpsellBanner = findViewById(R.id.subscription_upsell_banner);
        upsellBannerText = findViewById(R.id.upsell_banner_text);
        subscriptionUpsellButton = findViewById(R.id.subscription_upsell_button);
        stationDragNotch = findViewById(R.id.station_drag_notch);
        routeDragNotch = findViewById(R.id.route_drag_notch);
        stationSheetCard = findViewById(R.id.station_sheet_card);
        routeSheetCard = findViewById(R.id.route_sheet_card);
        navigationBackground = findViewById(R.id.navigation_background);

        adBannerLayout = findViewById(R.id.ad_banner_layout);
        navigationColourBlock = findViewById(R.id.navigation_colour_block);

        Trace checkBackgroundRestrictionsTrace = PerformanceTracer.startTrace("checkBackgroundRestrictions");
        // first check for background restrictions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // check if in background restricted state
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                boolean restrictionState = am.isBackgroundRestricted();
                AppLogger.debug("i", "background restriction mode = " + restrictionState);
                if (restrictionState) {
                    String eventString = "Background_Restricted";
                    AnalyticsManager.getInstance().logEvent(eventString);
                }
            }
        }
        checkBackgroundRestrictionsTrace.stop();

        actionBarHelper = new NotificationPanel(this);

        // A saved state bundle means the activity is being recreated after a configuration change
        // or process restore, not started fresh.
        boolean configChange = savedInstanceState != null;

        boolean initWithRecreate = configChange;

        // register the navigator and run any actions queued before it existed
        HomeNavigator createdNavigator = new HomeNavigator();
        // The queued actions run against the bare navigator. The fragment manager, handler,
        // drawers and sheets are only assigned further down.
        Startup.instance = new Startup(createdNavigator);
        List<Runnable> pendingActions = Startup.pending;
        for (Runnable runnable : pendingActions) {
            runnable.run();
        }
        pendingActions.clear();
        navigator = (HomeNavigator) Startup.instance.config;
        navigator.fragmentManager = getSupportFragmentManager();
        navigator.handler = new Handler(Looper.getMainLooper());
        navigator.notificationPanel = actionBarHelper;

        DrawerLayout drawerLayout = findViewById(R.id.drawer_handler);
        NavigationView leftDrawer = findViewById(R.id.left_sheet_view);
        NavigationView rightDrawer = findViewById(R.id.right_sheet_view);
        navigator.drawerLayout = drawerLayout;
        navigator.leftNavigationView = leftDrawer;
        navigator.rightNavigationView = rightDrawer;
        drawerLayout.addDrawerListener(new DrawerStateListener(navigator, drawerLayout));

        stepThroughSheetBehavior = BottomSheetBehavior.from(stepThroughSheet);
        // The step-through sheet may be hidden completely. The callback tagged "stepthru" follows
        // its state changes.
        stepThroughSheetBehavior.setHideable(true);
        ((BottomSheetBehaviour) stepThroughSheetBehavior).addCallback(new StepThroughSheetCallback(HomeActivity.this, "stepthru"));
        navigator.searchSheet = stepThroughSheetBehavior;

        boolean is24Hour = DateFormat.is24HourFormat(this);
        AppLogger.debug("HomeActivity", "is24hour [" + is24Hour + "]");

        routeSheetBehavior = BottomSheetBehavior.from(routeSheet);
        routeSheetBehavior.setHideable(true);
        // With fitToContents off, the half-expanded state uses this ratio of the parent's height.
        // The ratio is read from a dimen resource as a float through TypedValue.
        routeSheetBehavior.setFitToContents(false);
        TypedValue tv = new TypedValue();
        getResources().getValue(R.dimen.route_sheet_default_ratio, tv, true);
        float defaultRouteSheetRatio = tv.getFloat();
        routeSheetBehavior.setHalfExpandedRatio(defaultRouteSheetRatio);
        ((BottomSheetBehaviour) routeSheetBehavior).addCallback(new RouteSheetCallback(HomeActivity.this, "route"));
        navigator.routeSheet = routeSheetBehavior;

        stationSheetBehavior = BottomSheetBehavior.from(stationSheet);
        stationSheetBehavior.setHideable(true);
        // Set up in the same way as the route sheet, with its own default ratio.
        stationSheetBehavior.setFitToContents(false);
        tv = new TypedValue();
        getResources().getValue(R.dimen.station_sheet_default_ratio, tv, true);
        float defaultStationSheetRatio = tv.getFloat();
        stationSheetBehavior.setHalfExpandedRatio(defaultStationSheetRatio);
        ((BottomSheetBehaviour) stationSheetBehavior).addCallback(new StationSheetCallback(HomeActivity.this, "station"));
        navigator.stationSheet = stationSheetBehavior;

        searchSheetBehavior = BottomSheetBehavior.from(searchSheetLayout);
        BottomSheetBehaviour searchBehaviour = (BottomSheetBehaviour) searchSheetBehavior;
        // Touch is turned off so the user cannot drag the search sheet. Only code moves it between
        // states.
        searchBehaviour.touchEnabled = false;
        searchBehaviour.addCallback(new SearchSheetCallback(HomeActivity.this, "search"));
        navigator.stepSheet = searchSheetBehavior;

        // Registers this activity for the navigator's side open and close events.
        navigator.navigationListeners.add(this);

        subscriptionUpsellButton.setOnClickListener(new UpsellClickListener(this));

        if (initWithRecreate) {
            // collapse search if it was showing before the activity was recreated
            if ("search".equals(navigator.currentBackStackTag())) {
                navigator.popBackStackSafely();
            }

            // hide the keyboard
            try {
                // With nothing focused, a fresh unattached view is used for the window token.
                View view = this.getCurrentFocus();
                if (view == null) {
                    view = new View(this);
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                if (mapViewModel != null) {
                    mapViewModel.getKeyboardHeight()
                            .setValue(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // After recreation the splash is not shown, so dark status icons are set straight
            // away.
            AppUtils.switchToDarkStatusIcons(getWindow());
        }

        // The splash needs this activity as both host and callback. Its view model is assigned
        // just below, once the view models exist.
        splashController = new SplashScreen(this, this);

        Trace viewModelFrequently = PerformanceTracer.startTrace("setUpViewModelHomeActivity");
        mapViewModel = new ViewModelProvider(this).get(RecentsViewModel.class);
        routeViewModel = new ViewModelProvider(this).get(RouteViewModel.class);
        // pass the keyboard view model to splash
        splashController.locationViewModel = mapViewModel;

        // the fragment navigator only keeps weak references to the view models
        navigator.homeViewModelRef = new WeakReference<>(mapViewModel);
        navigator.directionViewModelRef = new WeakReference<>(routeViewModel);

        // Each observer is bound to this activity's lifecycle. It receives the current value once
        // the activity is started, and is removed when the activity is destroyed.
        mapViewModel.getSearchSheetState()
                .observe(this, value -> updateBackCallbackEnabled());
        routeViewModel.getDirection()
                .observe(this, new HomeStateObserver(this));
        routeViewModel.getClusters()
                .observe(this, new NetworkChangeObserver(this));
        mapViewModel.getNavBarHeight()
                .observe(this, new NavBarHeightObserver(this));
        mapViewModel.getStatusBarHeight()
                .observe(this, new HomeCountObserver(this));
        mapViewModel.getActiveFragment()
                .observe(this, new ActiveFragmentObserver(this));
        mapViewModel.getOnboardingTrigger()
                .observe(this, new BooleanObserver(this));
        mapViewModel.getKeyboardHeight()
                .observe(this, new HomeOptionObserver(this));
        mapViewModel.getLookupState()
                .observe(this, new LocationStateObserver(splashController));
        mapViewModel.getRouteSheetOffset()
                .observe(this, new ProgressObserver(this));
        mapViewModel.getRouteSheetState()
                .observe(this, value -> updateHomeButtonPanelPosition());
        mapViewModel.getStationSheetOffset()
                .observe(this, new ScrollOffsetObserver(this));
        mapViewModel.getStationSheetState()
                .observe(this, new SheetStateObserver(this));
        mapViewModel.getStepThroughSheetState()
                .observe(this, value -> updateHomeButtonPanelPosition());
        mapViewModel.getStationPeekHeight()
                .observe(this, new IntegerObserver(this));
        mapViewModel.getRoutePeekHeight()
                .observe(this, new BadgeObserver(this));
        mapViewModel.getStepThroughPeekHeight()
                .observe(this, new SecondaryCountObserver(this));
        mapViewModel.getThreshold()
                .observe(this, new FloatObserver(this));
        // Onboarding is checked by a task posted to the event bus rather than run inline.
        EventBus.getInstance().post(new OnboardingCheckTask(mapViewModel, OnboardingManager.getInstance()));
        viewModelFrequently.stop();

        Trace viewActionsSetupTrace = PerformanceTracer.startTrace("initialiseViewActionsHomeActivity");
        // we handle the window insets ourselves
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_root_view), new HomeInsetsListener(this));

        mapAboutButton.setOnClickListener(AboutClickListener.INSTANCE);

        mapShortcutsButton.setOnClickListener(ShortcutsClickListener.INSTANCE);

        searchText.setOnFocusChangeListener(new SearchFocusListener(this));
        searchText.addTextChangedListener(searchTextWatcher);
        swapButton.setOnClickListener(new SwapDirectionClickListener(this));
        clearButton.setOnClickListener(new ClearSearchClickListener(this));
        // do open search when we click anywhere on the search bar
        mapFromToBox.setOnClickListener(new SearchClickListener(this));
        // The listener receives the search box height LiveData for the box's layout changes.
        mapFromToBox.addOnLayoutChangeListener(new LayoutHeightListener(mapViewModel.getSearchBoxHeight()));

        stepThroughClearButton.setOnClickListener(v -> clearJourney());
        stepThroughBackButton.setOnClickListener(new StepExitClickListener(this));
        viewActionsSetupTrace.stop();

        // The margins and the hint depend on values already held by the view models. The status
        // bar height must be non-null at this point, since it is unboxed.
        updateSearchMargin();
        updateSearchHint();

        routeViewModel.getSelection()
                .observe(this, new RouteUpdateObserver(this));

        // On a fresh start the location splash is shown and its icons are made light. The loading
        // animation starts after 200 ms on the main thread.
        if (savedInstanceState == null) {
            AppLogger.debug("HomeActivity", "standard onCreate");
            SplashScreen splash = splashController;
            AppLogger.debug("w", "showLocationSplash");
            splash.locationUpdateLayout.setVisibility(View.VISIBLE);
            Window window = splash.activity.getWindow();
            AppLogger.debug("i", "switchToLightStatusIcons");
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt < 31 && sdkInt < 30) {
                // clear the light status bar flag
                int visibility = window.getDecorView().getSystemUiVisibility() & ~0x2000;
                window.getDecorView().setSystemUiVisibility(visibility);
            }
            AppLogger.debug("w", "handleLoadingSquadAnimation lottie startIconAnimation");
            LottieAnimationView animationView = splash.loadingAnimation;
            new Handler(Looper.getMainLooper()).postDelayed(animationView::playAnimation, 200L);
        } else {
            AppLogger.debug("HomeActivity", "configured onCreate");
            SplashScreen splash = splashController;
            AppLogger.debug("w", "disable");
            // A recreated activity hides the splash at once and sets dark icons.
            splash.locationUpdateLayout.setVisibility(View.GONE);
            AppUtils.switchToDarkStatusIcons(splash.activity.getWindow());
        }

        if (savedInstanceState == null) {
            // The map bundle is installed on a new thread so that onCreate is not held up, and
            // only on a fresh start.
            Thread thread = new Thread(new BundleInstallRunnable(this));
            thread.start();
        }

        BillingManager.getInstance()
                .addListener(billingListener);
        // The listener is added before init, so init can reach this activity's billing listener
        // from the start.
        BillingManager.init(this, getString(R.string.base64key));

        // monitor the soft keyboard ourselves below API 30
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            keyboardObserver = new KeyboardObserver(this, mapViewModel);
            // The observer is added to the lifecycle so it follows this activity's start and stop.
            getLifecycle().addObserver(keyboardObserver);
        }

        intentRouter = new DeepLinkHandler();
        // The launching intent is handled here. onNewIntent handles later ones. The last argument
        // is true when the splash is already gone.
        intentRouter.handleDeepLink(getIntent(), mapViewModel, routeViewModel, this, !splashController.isVisible());

        FirebaseApp projectApp = FirebaseApp.getInstance();
        String projectId = projectApp.getOptions().getProjectId();
        // A short toast marks builds connected to the development Firebase project.
        if (projectId != null && projectId.equals("dev-melvovio")) {
            Toast.makeText(HomeActivity.this, "firebase project is dev-example", Toast.LENGTH_SHORT)
                    .show();
        }

        // Registered last, after the banner-related views have been found.
        mapViewModel.getAdReady()
                .observe(this, new AdReadyObserver(this));

        onCreateTrace.stop();
    }

    /**
     * Only logs. Nothing about ads is resumed here, despite the log text.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        AppLogger.debug("HomeActivity", "onDismiss, resume ads");
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLogger.debug("HomeActivity", "onNewIntent");
        // The handler is created lazily in case this runs before onCreate has set it.
        if (intentRouter == null) {
            intentRouter = new DeepLinkHandler();
        }
        intentRouter.handleDeepLink(intent, mapViewModel, routeViewModel, this, !splashController.isVisible());
    }

    @Override
    public final void onPause() {
        super.onPause();
        AppLogger.debug("h", "onPause");
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppLogger.debug("HomeActivity", "onResume");
        AppLogger.debug("HomeActivity", "onResume BillingHandler state is "
                .concat(String.valueOf(BillingManager.getInstance().state)));
        // Billing is started again only when it has dropped back to STATE_NONE, for example after
        // a disconnect. In any other state it is left alone.
        if (BillingManager.getInstance().state == BillingManager.BillingState.STATE_NONE) {
            BillingManager.getInstance()
                    .addListener(billingListener);
            BillingManager.init(this, getString(R.string.base64key));
        }

        AppLogger.debug("HomeActivity", "resumeInterstitialRefreshManager");
        // An interstitial campaign is tried only while onboarding is inactive, the user has no
        // purchases and campaigns are not suppressed. It also waits until remote config is ready.
        if (!OnboardingManager.getInstance().isActive && !BillingManager.getInstance().hasPurchases()) {
            if (!CampaignState.getInstance().suppressed) {
                EventBus.getInstance()
                        .runWhenReady(() -> AdManager.showCampaignIfAllowed(this));
            }
        }

        SplashScreen splash = splashController;
        // With the splash gone, ads are set up once config is ready. With the splash still up and
        // billing ready, onboarding starts for users who have not seen it and are not already in
        // it.
        if (splash != null && !splash.isVisible()) {
            EventBus.getInstance()
                    .runWhenReady(new AdSetupRunnable(this));
        } else if (BillingManager.getInstance().state == BillingManager.BillingState.STATE_READY) {
            AppLogger.debug("HomeActivity", "loading splash visible and onboarding is [" + OnboardingManager.getInstance().hasUserSeenOnboarding(this) + "] [" + OnboardingManager.getInstance().isActive + "]");
            if (!OnboardingManager.getInstance().hasUserSeenOnboarding(this) && !OnboardingManager.getInstance().isActive) {
                triggerOnboarding(true);
            } else {
                boolean isDone = OnboardingManager.getInstance().hasUserSeenOnboarding(this);
            }
        }

        // The upsell check waits for remote config, since it depends on the ad state that setUpAds
        // builds.
        EventBus.getInstance().runWhenReady(this::updateSubscriptionUpsell);

        updateMigrationToastVisibility();
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        AppLogger.debug("HomeActivity", "onShow, pause ads");
    }

    @Override
    public final void onStart() {

        super.onStart();


        // Counts every onStart, so returning from another app or unlocking the screen adds a
        // session, not just a fresh launch. A stored 4 becomes 5. A missing counter starts from 0
        // and becomes 1.
        try {
            SharedPreferences prefs = getSharedPreferences("firebasecounters", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            long counter = prefs.getLong("numberOfSessions", 0);
            counter++;
            editor.putLong("numberOfSessions", counter);
            editor.apply();
        } catch (Exception e) {

        }
    }

    /**
     * Rebuilds the base of the back stack, puts the About page in the right drawer and the
     * Shortcuts page in the left, then restores whatever card the current selection calls for.
     * Step-through is restored 200 ms later.
     */
    public final void loadMap() {
        AppLogger.debug("HomeActivity", "loadMap");

        try {
            navigator.resetBackStack();
            // a route a link opened before the map loaded is still on top: updateBottomFragment must see the map under it
            navigator.fragmentManager.executePendingTransactions();
            // Drawers are unlocked only once the map is loaded.
            navigator.unlockDrawers();

            navigator.commitFragment(new AboutFragment(), ViewLayout.Anchor.RIGHT, null, 0, 0, 0, 0, null, null);
            navigator.commitFragment(new ShortcutsFragment(), ViewLayout.Anchor.LEFT, null, 0, 0, 0, 0, null, null);
            // check if we need to open the route card or station card
            updateBottomFragment();

            // restore step through
            new Handler(Looper.myLooper()).postDelayed(new HomeStartRunnable(this), 200L);
        } catch (Exception e1) {
            // If any step fails, the activity instead listens for the screen turning on or off. It
            // joins the listener list of the single receiver, which is created lazily.
            e1.printStackTrace();
            try {
                IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
                intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
                if (ScreenStateReceiver.instance == null) {
                    ScreenStateReceiver.instance = new ScreenStateReceiver();
                }
                ScreenStateReceiver screenReceiver = ScreenStateReceiver.instance;
                ScreenReceiverCallback callback = this.screenStateListener;
                // The listener list is shared with the receiver, so it is changed under the
                // receiver's lock.
                synchronized (screenReceiver) {
                    screenReceiver.listeners.add(callback);
                }
                registerReceiver(screenReceiver, intentFilter);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Acts only after an action has triggered the countdown this session and a timer exists. The
     * cancelled timer stays in the prompter's field.
     */
    public final void cancelRatingCountdown() {
        RatingsPrompt prompter = ratingPrompter;
        if (prompter.actionTriggeredThisSession && prompter.countdownTimer != null) {
            AppLogger.debug(RatingsPrompt.TAG, "onInteractionThatCancelsRatingCountdown");
            CountDownTimer countdownTimer = prompter.countdownTimer;
            countdownTimer.cancel();
        }
    }

    /**
     * Starts a countdown only when an action has triggered it this session. It also needs the last
     * prompt to be more than 864000000 ms (10 days) old and the user not to have rated. A
     * never-prompted user has a stored 0, so the first check passes. A new timer replaces the
     * prompter's field.
     */
    public final void startRatingCountdown() {
        RatingsPrompt prompter = ratingPrompter;
        if (prompter.actionTriggeredThisSession) {
            String tag = RatingsPrompt.TAG;
            AppLogger.debug(tag, "onReturnToMap and has seen route card");
            // only prompt if the last prompt is more than 10 days ago and the user has not rated yet
            if (getSharedPreferences("RatingPrefs", 0).getLong("lastRatingDateTime", 0L) + 864000000L
                    < System.currentTimeMillis()
                    && !getSharedPreferences("RatingPrefs", 0).getBoolean("userHasRated", false)) {
                WeakReference<android.app.Activity> activityRef = new WeakReference<>(this);
                prompter.countdownTimer = new RatingCountdownTimer(prompter, activityRef).start();
            } else {
                AppLogger.debug(tag, "rating prompt shown in previous 10 days, ignoring");
            }
        }
    }

    // hides the upsell banner and the ad banner once ads are removed
    public final void onAdsRemoved() {
        // Both banners are hidden and the ad height is zeroed, so layouts that follow it close the
        // gap. The colour block is then sized to the navigation bar alone, which must already hold
        // a value.
        AppLogger.debug("HomeActivity", "onAdsRemoved");
        subscriptionUpsellBanner.setVisibility(View.GONE);
        adBannerLayout.setVisibility(View.GONE);
        mapViewModel.getAdHeight().setValue(0);
        AppUtils.switchToDarkNavigationIcons(getWindow());
        LinearLayout.LayoutParams navigationColourBlockLayoutParams = (LinearLayout.LayoutParams) navigationColourBlock.getLayoutParams();
        navigationColourBlockLayoutParams.height = mapViewModel.getNavBarHeight()
                .getValue();
        navigationColourBlock.setLayoutParams(navigationColourBlockLayoutParams);
    }

    public final void onSplashRemovedPartTwo() {
        AppLogger.debug("HomeActivity", "onSplashRemovedPartTwo");
        // Runs the same refresh that remote config readiness triggers in onCreate, on the main
        // thread.
        runOnUiThread(new HomeRefreshRunnable(this));
    }

    // on the map itself back leaves the app, rather than popping the map at the root of the back stack
    @Override
    public void onBackPressed() {
        // the overlay may have opened without a change the callback follows
        updateBackCallbackEnabled();
        // With the callback off and at most one back-stack entry, normally the map, back finishes
        // the activity. Otherwise the dispatcher runs, reaching backPressedCallback when it is
        // enabled.
        if (!backPressedCallback.isEnabled() && navigator != null && navigator.fragmentManager.getBackStackEntryCount() <= 1) {
            finish();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Enabled when the overlay or either drawer is open, or when a fragment other than "map" is
     * active. A null active fragment counts as the map, so the callback is off before the first
     * fragment is set.
     */
    public final void updateBackCallbackEnabled() {
        boolean enabled = navigator.isOverlayOpen() || (navigator.drawerLayout.isDrawerOpen(navigator.rightNavigationView)) ||
                          (navigator.drawerLayout.isDrawerOpen(navigator.leftNavigationView)) ||
                          (mapViewModel.getActiveFragment()
                                   .getValue() != null && !StringConcat.isActiveFragment(mapViewModel, "map"));
        backPressedCallback.setEnabled(enabled);
    }

    /**
     * Pushes the toolbar and the search box below the status bar. The box's top margin is
     * vertical_half_margin plus the status bar height, for example 8 + 24 = 32 px, and its other
     * margins are kept. The status bar LiveData must hold a value.
     */
    public final void updateSearchMargin() {
        Trace updateSearchMarginsTrace = PerformanceTracer.startTrace("setSearchMarginHomeActivity");
        AppLogger.debug("HomeActivity", "setSearchMargin " + mapViewModel.getStatusBarHeight()
                .getValue());

        if (actionBarHelper != null) {
            int appBarTop = mapViewModel.getStatusBarHeight()
                    .getValue();
            View toolbar = (Toolbar) actionBarHelper.toolbar;
            toolbar.setPadding(toolbar.getPaddingStart(), appBarTop, ((Toolbar) actionBarHelper.toolbar).getPaddingEnd(),
                    ((Toolbar) actionBarHelper.toolbar).getPaddingBottom());
        }

        RelativeLayout.LayoutParams mapFromToLp = (RelativeLayout.LayoutParams) mapFromToBox.getLayoutParams();
        int marginStart = mapFromToLp.getMarginStart();
        int marginEnd = mapFromToLp.getMarginEnd();
        int marginTop = (int) (getResources().getDimension(R.dimen.vertical_half_margin) + mapViewModel.getStatusBarHeight()
                .getValue());
        int marginBottom = mapFromToLp.bottomMargin;
        mapFromToLp.setMargins(marginStart, marginTop, marginEnd, marginBottom);
        mapFromToBox.setLayoutParams(mapFromToLp);
        updateSearchMarginsTrace.stop();
    }

    public final void setUpAds() {
        AppLogger.debug("HomeActivity", "setUpAdBannerAndCheckInterstitial");
        // Setup is dropped if it arrives, through the config-ready queue, after the activity has
        // been destroyed.
        if (isDestroyed()) {
            return;
        }

        boolean isAdFree = BillingManager.getInstance().hasPurchases();

        // The banner is built once, for users without purchases and only when ads are configured.
        // The remote config flag chooses between manual refresh, with its interval in seconds cast
        // to int, and automatic refresh.
        if (!isAdFree && adBanner == null && AdManager.adsConfigured) {
            AppLogger.debug("HomeActivity", "setUpAdBannerAndCheckInterstitial init banner");
            Configuration configuration = getResources().getConfiguration();
            RelativeLayout bannerLayout = adBannerLayout;
            int screenWidthDp = configuration.smallestScreenWidthDp;
            AdManager.loadAdConfig();
            MelvovioBanner banner;
            if (EventBus.getInstance().getBoolean("ad_banner_manual_refresh_enabled")) {
                AppLogger.debug("e", "createNewBanner with manual refresh");
                banner = new MelvovioBanner(this, bannerLayout, (int) EventBus.getInstance().getNumber("ad_banner_refresh_seconds"));
            } else {
                AppLogger.debug("e", "createNewBanner with auto refresh");
                banner = new MelvovioBanner(this, bannerLayout);
            }
            View bannerView = banner.adView;
            bannerView.setLayoutParams((RelativeLayout.LayoutParams) bannerView.getLayoutParams());
            adBanner = banner;
            banner.listener = this;
            // The banner's laid-out height is reported through the adHeight LiveData.
            bannerView.addOnLayoutChangeListener(new LayoutHeightListener(mapViewModel.getAdHeight()));
            updateSubscriptionUpsell();
        } else if (!(AdManager.adsConfigured) && EventBus.getInstance()
                .getBoolean("ad_gdpr_consent_form")) {
            gdprConsentPending = true;
        }

        // Attaching the ad manager and registering this as its host happens on every call, whether
        // or not a banner was built.
        AdManager.getInstance().attach(this);

        AppLogger.debug("e", "listenForRemoveAds");
        AdManager.adHost = this;

        if (isAdFree) {
            AppLogger.debug("HomeActivity", "setUpAdBannerAndCheckInterstitial is vip");

            // For users with purchases, ads are switched off and every banner view is removed.
            AdManager.disableAds(this);
            onAdsRemoved();
            AppUtils.switchToDarkStatusIcons(getWindow());
        } else {
            AppLogger.debug("HomeActivity", "setUpAdBannerAndCheckInterstitial not vip");
            AppUtils.switchToDarkStatusIcons(getWindow());
            updateAdvertMargin();
        }

        // A pending push notification action takes priority over an interstitial. When one is
        // pending it is executed instead, and no campaign is tried on this call.
        if (PushNotificationHelper.getInstance().actionPending) {
            AppLogger.debug("HomeActivity", "setUpAdBannerAndCheckInterstitial notification pending, execute");
            PushNotificationHelper.getInstance().executePendingIntent(this);
        } else {
            if (AdManager.adsConfigured && !isAdFree) {
                AppLogger.debug("HomeActivity", "setUpAdBannerAndCheckInterstitial check for interstitial");
                AppLogger.debug("h", "setupAdvertising we would like to check if we can show an interstitial");
                // An interstitial is tried only if none has been shown yet. Otherwise the campaign
                // is still counting down.
                if (!AdManager.getInstance().campaignShown) {
                    AppLogger.debug("h", "setupAdvertising try to show interstitial campaign if allowed");
                    AdManager.showCampaignIfAllowed(this);
                } else {
                    AppLogger.debug("h", "setupAdvertising interstitial in countdown");
                }
            }
        }
    }

    /**
     * Does nothing unless isInitialLoading is true. While the splash is visible, onboarding is
     * deferred until the splash animation reaches its pause point, or started at once if that
     * point has already been reached. Otherwise it starts now, with campaigns suppressed. In both
     * cases the trigger is reset to false.
     */
    public final void triggerOnboarding(boolean isInitialLoading) {
        AppLogger.debug("HomeActivity", "triggerOnboardingScreen [" + isInitialLoading + "]");

        if (isInitialLoading) {
            if (splashController.isVisible()) {
                // start onboarding once the splash animation has finished
                SplashScreen splash = splashController;
                AppLogger.debug("w", "triggerOnboardingAtEndOfAnimation");
                splash.showOnboarding = true;
                if (splash.reachedPausePoint) {
                    splash.onReachedPausePoint();
                }
            } else {
                // hold back interstitials while onboarding shows
                CampaignState.getInstance().suppressed = true;
                OnboardingManager.getInstance()
                        .start(this, false);
            }
            mapViewModel.getOnboardingTrigger()
                    .setValue(false);
        }
    }

    /**
     * Acts only while a banner exists. When the navigation bar height is above 0, the colour block
     * is sized to it. The advert area is then lifted above the keyboard.
     */
    public final void updateAdvertMargin() {
        AppLogger.debug("HomeActivity", "updateAdvertMargin");
        // if user has ads visible, make sure the bottom margin is correct
        if (adBanner != null) {
            int navigationHeight = mapViewModel.getNavBarHeight()
                    .getValue();
            if (navigationHeight > 0) {
                LinearLayout.LayoutParams navigationColourBlockLayoutParams = (LinearLayout.LayoutParams) navigationColourBlock.getLayoutParams();
                navigationColourBlockLayoutParams.height = navigationHeight;
                navigationColourBlock.setLayoutParams(navigationColourBlockLayoutParams);
            }

            int keyboardHeight = mapViewModel.getKeyboardHeight()
                    .getValue();

            AppLogger.debug("HomeActivity", "updateAdvertMargin keyboardHeight[" + keyboardHeight + "] navigationHeight[" + navigationHeight + "]");
            // This branch runs for users without purchases, or when the keyboard is closed. A user
            // with purchases and an open keyboard takes the else branch and gets a zero margin.
            if (!BillingManager.getInstance()
                    .hasPurchases() || keyboardHeight == 0) {
                int keyboardDelta = navigationHeight;
                // From API 30 the keyboard height includes the navigation bar, so the bar is
                // subtracted. For example, a 900 px keyboard with a 48 px bar gives 852. A closed
                // keyboard gives -48, which is clamped to 0 below. Before API 30 the keyboard
                // height is used as it is.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    keyboardDelta = (keyboardHeight - keyboardDelta);
                } else {
                    keyboardDelta = keyboardHeight;
                }

                AppLogger.debug("HomeActivity", "updateAdvertMargin Set keyboard margin to [" + keyboardDelta + "]");
                if (keyboardDelta < 0) {
                    keyboardDelta = 0;
                }

                long lastMarginTime = System.currentTimeMillis();

                // below API 30 ignore a zero margin that arrives within 30 ms of the previous update
                if (lastMarginTime - lastKeyboardMarginUpdate < 30 &&
                    keyboardDelta == 0 &&
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    AppLogger.debug("HomeActivity", "updateAdvertMargin Set keyboard margin IGNORED, < 30");
                    lastKeyboardMarginUpdate = lastMarginTime;
                    return;
                } else {
                    lastKeyboardMarginUpdate = lastMarginTime;

                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) advertArea.getLayoutParams();
                    lp.bottomMargin = keyboardDelta;
                    advertArea.setLayoutParams(lp);
                }
            } else if (BillingManager.getInstance()
                               .hasPurchases()) {
                AppLogger.debug("HomeActivity", "updateAdvertMargin Set keyboard margin to zero as user has now subscribed mid session");
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) advertArea.getLayoutParams();
                lp.bottomMargin = 0;
                advertArea.setLayoutParams(lp);
            }

            AppLogger.debug("HomeActivity", "updateAdvertMargin [" + mapViewModel.getNavBarHeight()
                    .getValue() + "][" + mapViewModel.getKeyboardHeight()
                    .getValue() + "]");
        }
    }

    /**
     * Nothing changes while the step-by-step guide is active. The selection must be non-null. With
     * both ends chosen it opens the route card, with neither it clears the cards, and with one it
     * opens the station card.
     */
    public final void updateBottomFragment() {
        if (!StringConcat.isActiveFragment(mapViewModel, "stepthrough")) {
            AppLogger.debug("HomeActivity", "updateBottomFragment");

            RouteViewModel.RouteSelection routeSelection = routeViewModel.getSelection()
                    .getValue();

            if (routeSelection.from != null && routeSelection.to != null) {
                AppLogger.debug("HomeActivity", "updateBottomFragment from and to both not null");

                HomeNavigator nav = navigator;
                AppLogger.debug("f", "openRoutePlannerBottom");
                JourneyResultFragment routePlannerFragment = new JourneyResultFragment();
                // Every "route" entry on top is popped, and the sheets are hidden after each pop.
                // The new route card is then committed, so only one route card is on the stack.
                if (!"route".equals(nav.currentBackStackTag())) {
                    nav.commitFragment(routePlannerFragment, ViewLayout.Anchor.BOTTOM, "route", 0, 0, 0, 0, null, null);
                } else {
                    // replace any route fragments already on top
                    while ("route".equals(nav.currentBackStackTag())) {
                        AppLogger.debug("f", "openRoutePlannerBottom route pop to replace");
                        nav.fragmentManager.popBackStackImmediate();
                        nav.hideAllSheets();
                    }
                    nav.commitFragment(routePlannerFragment, ViewLayout.Anchor.BOTTOM, "route", 0, 0, 0, 0, null, null);
                }

                cancelRatingCountdown();
            } else if (routeSelection.from == null && routeSelection.to == null) {
                navigator.hideAllSheets();
                // a card still waiting to expand (showStationSheet) has nothing to show now
                navigator.handler.removeCallbacksAndMessages(null);

                startRatingCountdown();
            } else {
                AppLogger.debug("HomeActivity", "updateBottomFragment from or to null");
                HomeNavigator nav = navigator;
                AppLogger.debug("f", "openStationInformationBottom");
                StationInfoFragment stationInfoFragment = new StationInfoFragment();
                // A route card on top is popped first, so the station card replaces it. The
                // station card is committed only if it is not already on top, and the station
                // sheet is shown in either case.
                if ("route".equals(nav.currentBackStackTag())) {
                    nav.popBackStackSafely();
                }
                if (!"station".equals(nav.currentBackStackTag())) {
                    nav.commitFragment(stationInfoFragment, ViewLayout.Anchor.BOTTOM, "station", 0, 0, 0, 0, null, null);
                }
                nav.showStationSheet();

                cancelRatingCountdown();

                AppLogger.debug("HomeActivity", "updateBottomFragment station sheet = " + stationSheetBehavior.getState() + ", peek = " + stationSheetBehavior.getPeekHeight());
            }
        }
    }

    // the active fragment changed: the views that depend on it
    public final void refreshUi() {
        // All three depend on the active fragment tag, so they are refreshed together.
        updateMigrationToastVisibility();
        updateSubscriptionUpsell();
        updateBackCallbackEnabled();
    }

    // the map bundle is in place: load the network it holds
    public final void delayedInit() {
        AppLogger.debug("HomeActivity", "delayedInit");
        // Loads all the network data into the route view model.
        routeViewModel.loadAllData();
    }

    // the onboarding trigger was set
    public final void onFlagChanged(boolean showOnboarding) {
        if (showOnboarding) {
            triggerOnboarding(true);
        }
    }

    // clears what an earlier search left before the search opens again
    public final void resetSearch() {
        // Drops the station kept from an earlier search and empties the search text LiveData.
        routeViewModel.station = null;
        mapViewModel.getSearchText().setValue("");
    }

    // leaves the step-by-step guide and clears the journey, back to the map
    public final void clearJourney() {
        AppLogger.debug("HomeActivity", "clearJourney");
        // Pops every entry above the one named "map" and keeps that entry. The pop is
        // asynchronous, so the active fragment is set to "map" directly rather than read from the
        // stack.
        navigator.fragmentManager.popBackStack("map", 0);
        mapViewModel.getActiveFragment().setValue("map");
        routeViewModel.resetSelection();
    }

    @Override
    public final void onBannerLoaded(MelvovioBanner banner) {
        AppLogger.debug("HomeActivity", "onBannerLoaded");
        // A loaded banner can allow the upsell to show, so the upsell is checked again.
        updateSubscriptionUpsell();
    }

    @Override
    public final void onBannerFailed(MelvovioBanner banner, MoPubErrorCode errorCode) {
        // Only logs. The upsell and the layout are left as they are.
        AppLogger.debug("HomeActivity", "onBannerFailed [" + errorCode + "]");
    }
}
