/*
 * Singleton task that loads the ad configuration, installs an AdCallback and marks ads as
 * configured. It then sets adReady to true on any pending listener and clears that listener, so
 * the listener is notified only once.
 */
package app.ads;

import app.core.AppUtils;
import app.recents.RecentsViewModel;
import com.melvovio.isubway.advertising.AdManager;

public final class AdInitializer implements Runnable {
    public static final AdInitializer INSTANCE = new AdInitializer();

    @Override
    public final void run() {
        String tag = AdManager.TAG;
        String appTag = AppUtils.TAG;
        AdManager.loadAdConfig();
        AdManager.adCallback = new AdCallback();
        AdManager.adsConfigured = true;
        AdManager.AdListener adListener = AdManager.adListener;
        if (adListener != null)
            ((RecentsViewModel)adListener).adReady.setValue(true);
        AdManager.adListener = null;
    }
}
