/*
 * Opens the subscription dialog through the home navigator taken from Startup.instance.config,
 * passing null for both arguments. One shared INSTANCE serves every click.
 */
package app.about;

import android.view.View;

import app.startup.Startup;
import app.home.ui.HomeNavigator;

public final class ShowPaywallClickListener implements View.OnClickListener {
    public static final ShowPaywallClickListener INSTANCE = new ShowPaywallClickListener();

    @Override
    public void onClick(View v) {
        ((HomeNavigator) Startup.instance.config).showSubscriptionDialog(null, null);
    }
}
