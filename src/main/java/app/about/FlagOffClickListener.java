/*
 * On click, unlocks the left drawer by clearing its locked-closed state on the navigator held in
 * the startup config.
 */
package app.about;

import android.view.View;

import app.home.ui.HomeNavigator;
import app.startup.Startup;

public final class FlagOffClickListener implements View.OnClickListener {

    public static final FlagOffClickListener instance = new FlagOffClickListener();

    @Override
    public final void onClick(View view) {
        ((HomeNavigator) Startup.instance.config).setLeftDrawerLockedClosed(false);
    }
}
