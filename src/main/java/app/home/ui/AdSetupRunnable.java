/*
 * Reacts when the home screen asks for ads, after switching the window's status bar icons to the
 * dark style. If the map view model's ad-ready flag is already true, ads are set up on the home
 * activity right away. Otherwise it registers AdManager's setup-complete handler on the shared
 * event bus and then posts the ad initializer event.
 */
package app.home.ui;

import com.melvovio.isubway.advertising.AdManager;
import com.melvovio.isubway.app.HomeActivity;

import app.config.EventBus;
import app.core.AppUtils;
import app.ads.AdInitializer;
import app.logging.AppLogger;

public final class AdSetupRunnable implements Runnable {
    public final HomeActivity home;

    public AdSetupRunnable(HomeActivity homeActivity) {
        this.home = homeActivity;
    }

    @Override
    public final void run() {
        HomeActivity homeActivity = this.home;
        AppUtils.switchToDarkStatusIcons(homeActivity.getWindow());
        // The flag's LiveData value is cast and unboxed, so it must hold a Boolean when this runs.
        if (((Boolean) homeActivity.mapViewModel.getAdReady().getValue()).booleanValue()) {
            AppLogger.debug(HomeActivity.TAG, "ad setup complete");
            homeActivity.setUpAds();
            return;
        }
        AppLogger.debug(HomeActivity.TAG, "ad setup not complete");
        String adTag = AdManager.TAG;
        EventBus eventBus = EventBus.getInstance();
        // The listener is added before the initializer event is posted, so it is already
        // registered when that event goes out.
        EventBus.EventListener listener = AdManager::onSetupComplete;
        eventBus.listeners.add(listener);
        EventBus.getInstance().post(AdInitializer.INSTANCE);
    }
}
