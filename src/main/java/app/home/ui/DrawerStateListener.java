/*
 * Reacts to open, close and state events of a DrawerLayout whose left and right panels are held by
 * HomeNavigator. Opening or closing a panel notifies every non-null swipe listener with that side.
 * Closing also pops certain back-stack entries and unlocks the opposite drawer. The dragging flag
 * records whether the current settle followed a user drag (DrawerLayout state 1), so drag-only
 * analytics events fire when the drawer comes to rest (state 0).
 */
package app.home.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

import com.melvovio.analytics.AnalyticsManager;

import app.core.Subscriptions;
import app.account.signup.AuthManager;
import app.layout.ViewLayout;
import app.logging.AppLogger;
import app.startup.Flags;
import outline.StringConcat;

public class DrawerStateListener implements DrawerLayout.DrawerListener {
    /**
     * Set on state 1 and cleared on the next state 0, after the idle-state checks in
     * onDrawerStateChanged have read it.
     */
    public boolean dragging;
    public final DrawerLayout drawer;
    public final HomeNavigator sheets;

    public DrawerStateListener(HomeNavigator sheets, DrawerLayout drawer) {
        this.sheets = sheets;
        this.drawer = drawer;
        this.dragging = false;
    }

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
        AppLogger.debug(HomeNavigator.LOG_TAG, "drawer slide");
    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
        // Panels are matched by identity against the navigator's two views.
        if (drawerView == this.sheets.rightNavigationView) {
            AppLogger.debug(HomeNavigator.LOG_TAG, "right drawer is open");
            for (ViewLayout.SwipeListener l : this.sheets.navigationListeners) {
                if (l != null) {
                    l.onSideOpened(ViewLayout.Side.RIGHT);
                }
            }
        } else if (drawerView == this.sheets.leftNavigationView) {
            AppLogger.debug(HomeNavigator.LOG_TAG, "left drawer is open");
            for (ViewLayout.SwipeListener listener : this.sheets.navigationListeners) {
                if (listener != null) {
                    listener.onSideOpened(ViewLayout.Side.LEFT);
                }
            }
        } else {
            AppLogger.debug(HomeNavigator.LOG_TAG, "left drawer is open");
        }
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {
        if (drawerView == this.sheets.rightNavigationView) {
            AppLogger.debug(HomeNavigator.LOG_TAG, "right drawer is closed");
            // Flags.enabled is raised for the duration of the back-stack pops and the unlock, then
            // lowered before listeners are notified.
            Flags.enabled = true;
            // Each check re-reads the top tag after the previous pop. For example, "abouturl"
            // above "subscription" above "debug" are all popped by one close.
            if ("abouturl".equals(this.sheets.currentBackStackTag())) {
                if (this.sheets.homeViewModelRef.get() != null) {
                    AnalyticsManager.getInstance().logEventToFirebase(StringConcat.concatTo(new StringBuilder(), (String) this.sheets.homeViewModelRef.get().getTopmostAbout().getValue(), "_Exit"), "interaction", "swipe");
                }
                this.sheets.popBackStackSafely();
            }
            if ("subscription".equals(this.sheets.currentBackStackTag())) {
                this.sheets.popBackStackSafely();
            }
            if ("debug".equals(this.sheets.currentBackStackTag())) {
                this.sheets.popBackStackSafely();
            }
            // Closing the right drawer releases the lock on the left one.
            this.sheets.setLeftDrawerLockedClosed(false);
            Flags.enabled = false;
            for (ViewLayout.SwipeListener l : this.sheets.navigationListeners) {
                if (l != null) {
                    l.onSideClosed(ViewLayout.Side.RIGHT);
                }
            }
        } else if (drawerView == this.sheets.leftNavigationView) {
            AppLogger.debug(HomeNavigator.LOG_TAG, "left drawer is closed");
            Flags.enabled = true;
            if ("shortcutSearch".equals(this.sheets.currentBackStackTag())) {
                this.sheets.popBackStackSafely();
            }
            if ("remotePdf".equals(this.sheets.currentBackStackTag())) {
                this.sheets.popBackStackSafely();
            }
            // Closing the left drawer releases the lock on the right one, mirroring the
            // right-close path.
            this.sheets.setRightDrawerLockedClosed(false);
            Flags.enabled = false;
            for (ViewLayout.SwipeListener listener : this.sheets.navigationListeners) {
                if (listener != null) {
                    listener.onSideClosed(ViewLayout.Side.LEFT);
                }
            }
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        AppLogger.debug(HomeNavigator.LOG_TAG, StringConcat.prefixIntBuilder("drawer state change [", newState, "] left[").append(this.drawer.isDrawerOpen(this.sheets.leftNavigationView)).append("] right[").append(this.drawer.isDrawerOpen(this.sheets.rightNavigationView)).append("]").toString());
        // At rest with the right drawer open, a swipe event is always logged. About_Main is logged
        // only after a drag, with sign_in_state added only for subscribers; others get an empty
        // bundle.
        if (this.drawer.isDrawerOpen(this.sheets.rightNavigationView)) {
            if (newState == 0) {
                AnalyticsManager.getInstance().logEventToFirebase("MapView_Main_SwipeForwards");
            }
            if (newState == 0 && this.dragging) {
                Bundle params = new Bundle();
                if (Subscriptions.subscribed) {
                    if (AuthManager.getInstance().isLoggedIn()) {
                        params.putString("sign_in_state", "signed_in");
                    } else {
                        params.putString("sign_in_state", "signed_out");
                    }
                }
                AnalyticsManager.getInstance().logEventToFirebase("About_Main", params);
            }
        }
        if (this.drawer.isDrawerOpen(this.sheets.leftNavigationView)) {
            if (newState == 0) {
                AnalyticsManager.getInstance().logEventToFirebase("MapView_Main_SwipeForwards");
            }
            if (newState == 0 && this.dragging) {
                AnalyticsManager.getInstance().logEventToFirebase("Shortcuts_Main", new Bundle());
            }
        }
        // After a drag ends with the right drawer not open, the three exit events are logged. This
        // condition does not look at the left drawer.
        if (newState == 0 && !this.drawer.isDrawerOpen(this.sheets.rightNavigationView) && this.dragging) {
            AnalyticsManager.getInstance().logEventToFirebase("About_Main_Exit");
            AnalyticsManager.getInstance().logEventToFirebase("Shortcuts_Exit");
            AnalyticsManager.getInstance().logEventToFirebase("MapView_Main");
        }
        // Ordering matters: the flag is raised on a drag and cleared only after the idle checks
        // above have used it.
        if (newState == 1) {
            this.dragging = true;
        }
        if (this.dragging && newState == 0) {
            this.dragging = false;
        }
    }
}
