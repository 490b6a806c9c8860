/*
 * Shared Runnable that mirrors DisableFeatureTask and passes true to both drawer-lock setters of
 * the HomeNavigator config.
 */
package app.shortcuts;

import app.home.ui.HomeNavigator;
import app.startup.Startup;

final public class EnableFeatureTask implements Runnable {
    public static final EnableFeatureTask INSTANCE = new EnableFeatureTask();

    @Override
    public final void run() {
        String str = CountdownLocker.TAG;
        try {
            ((HomeNavigator) Startup.instance.config).setLeftDrawerLockedOpen(true);
            ((HomeNavigator) Startup.instance.config).setRightDrawerLockedClosed(true);
        } catch (Exception e2) {
            // Exceptions, including a failed cast of the config, are printed and swallowed.
            e2.printStackTrace();
        }
    }
}
