/*
 * Opens the right-hand navigation drawer when the about control is clicked. It logs an analytics
 * event first, then locks the left drawer closed. The startup config must be a HomeNavigator, or
 * the cast throws.
 */
package app.home.ui;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.app.HomeActivity;

import app.startup.Startup;

public final class AboutClickListener implements View.OnClickListener {
    /**
     * Shared instance; the listener holds no fields, so one object can serve every view.
     */
    public final static AboutClickListener INSTANCE = new AboutClickListener();

    @Override
    public final void onClick(View view) {
        String str = HomeActivity.TAG;
        AnalyticsManager.getInstance().logEventToFirebase("MapView_Main_AboutButton");
        HomeNavigator navigator = (HomeNavigator)Startup.instance.config;
        DrawerLayout drawerLayout = navigator.drawerLayout;
        // Opening is skipped when there is no drawer layout, when the right drawer is locked
        // closed, or when the left drawer is already open.
        if (drawerLayout != null && drawerLayout.getDrawerLockMode(navigator.rightNavigationView) != DrawerLayout.LOCK_MODE_LOCKED_CLOSED && !navigator.isLeftDrawerOpen()) {
            navigator.drawerLayout.openDrawer(navigator.rightNavigationView);
            navigator.setLeftDrawerLockedClosed(true);
        }
    }
}
