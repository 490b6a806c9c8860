/*
 * Shared, stateless click listener that logs an analytics event and opens the left navigation
 * drawer of the app-wide navigator. It then locks the right drawer closed.
 */
package app.home.ui;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import app.startup.Startup;

import com.melvovio.analytics.AnalyticsManager;

public final class ShortcutsClickListener implements View.OnClickListener {
    public static final ShortcutsClickListener INSTANCE = new ShortcutsClickListener();

    @Override
    public final void onClick(View view) {
        AnalyticsManager.getInstance().logEventToFirebase("MapView_Main_ShortcutsButton");
        // The startup config is cast to HomeNavigator, so a config of any other type throws
        // ClassCastException.
        HomeNavigator homeNavigator = (HomeNavigator) Startup.instance.config;
        DrawerLayout drawerLayout = homeNavigator.drawerLayout;
        // The drawer stays shut if the layout is missing, the left drawer's lock mode is 1, or the
        // right drawer is open.
        if (drawerLayout != null && drawerLayout.getDrawerLockMode(homeNavigator.leftNavigationView) != 1 && !homeNavigator.isRightDrawerOpen()) {
            homeNavigator.drawerLayout.openDrawer(homeNavigator.leftNavigationView);
            homeNavigator.setRightDrawerLockedClosed(true);
        }
    }
}
