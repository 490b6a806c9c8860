/*
 * Shared click handler that casts the global Startup config to HomeNavigator and asks it to show
 * the subscription dialog with both arguments null.
 */
package app.about;

import android.view.View;

import app.home.ui.HomeNavigator;
import app.startup.Startup;

public final class ShowDebugMenuListener implements View.OnClickListener {
    public static final ShowDebugMenuListener INSTANCE = new ShowDebugMenuListener();

    @Override
    public final void onClick(View view) {
        String str = DebugFragment.TAG;
        // Throws ClassCastException if Startup's config is not a HomeNavigator.
        HomeNavigator transitionListener = (HomeNavigator) Startup.instance.config;
        transitionListener.showSubscriptionDialog(null, null);
    }
}
