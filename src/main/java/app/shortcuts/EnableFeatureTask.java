package app.shortcuts;

import app.home.ui.HomeNavigator;
import app.startup.ActiveNavigatorHolder;

final public class EnableFeatureTask implements Runnable {
    public static final EnableFeatureTask INSTANCE = new EnableFeatureTask();

    @Override
    public final void run() {
        String str = CountdownLocker.TAG;
        try {
            ((HomeNavigator) ActiveNavigatorHolder.instance).setLeftDrawerLockedOpen(true);
            ((HomeNavigator) ActiveNavigatorHolder.instance).setRightDrawerLockedClosed(true);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
