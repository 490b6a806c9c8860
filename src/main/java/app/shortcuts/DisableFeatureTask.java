package app.shortcuts;

import app.home.ui.HomeNavigator;
import app.startup.ActiveNavigatorHolder;

final public class DisableFeatureTask implements Runnable {
    public static final DisableFeatureTask INSTANCE = new DisableFeatureTask();

    @Override
    public final void run() {
        String str = CountdownLocker.TAG;
        try {
            ((HomeNavigator) ActiveNavigatorHolder.instance).setLeftDrawerLockedOpen(false);
            ((HomeNavigator) ActiveNavigatorHolder.instance).setRightDrawerLockedClosed(false);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
