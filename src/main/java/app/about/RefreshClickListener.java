/*
 * Asks the home navigator, taken from Startup.instance.config, to pop its back stack through
 * popBackStackSafely. The listener is stateless and shared.
 */
package app.about;

import android.view.View;

import app.startup.Startup;
import app.home.ui.HomeNavigator;

public final class RefreshClickListener implements View.OnClickListener {
    public static final RefreshClickListener INSTANCE = new RefreshClickListener();

    @Override
    public final void onClick(View v) {
        ((HomeNavigator) Startup.instance.config).popBackStackSafely();
    }
}
