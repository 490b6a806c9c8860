/*
 * Shared Runnable that passes false to both drawer-lock setters of the app's HomeNavigator config.
 */
package app.shortcuts;

import app.home.ui.HomeNavigator;
import app.startup.Startup;

final public class DisableFeatureTask implements Runnable {
    public static final DisableFeatureTask INSTANCE = new DisableFeatureTask();

    @Override
    public final void run() {
        String str = CountdownLocker.TAG;
        try {
            ((HomeNavigator) Startup.instance.config).setLeftDrawerLockedOpen(false);
            ((HomeNavigator) Startup.instance.config).setRightDrawerLockedClosed(false);
        } catch (Exception e2) {
            // Any failure, including a config that is not a HomeNavigator, is printed and
            // swallowed, so the caller never sees it.
            e2.printStackTrace();
        }
    }
}
