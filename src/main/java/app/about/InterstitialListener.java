/*
 * Logs interstitial ad lifecycle events under the debug fragment's tag: the shown, dismissed and
 * failed callbacks each write one debug line and do nothing else.
 */
package app.about;

import android.app.Activity;
import android.content.Context;

import h.j.ads.InterstitialCallback;
import h.j.ads.InterstitialCampaign;
import app.logging.AppLogger;

public class InterstitialListener implements InterstitialCallback {

    public InterstitialListener(DebugFragment fragment) {
    }

    @Override
    public void onShown(Context context) {
        AppLogger.debug(DebugFragment.TAG, "onInterstitialShown");
    }

    @Override
    public void onDismissed(Context context) {
        AppLogger.debug(DebugFragment.TAG, "onInterstitialDismissed");
    }

    /**
     * A failure only logs; the campaign callback is not invoked here.
     */
    @Override
    public void onFailed(Activity activity, InterstitialCampaign.CampaignCallback campaignCallback) {
        AppLogger.debug(DebugFragment.TAG, "onInterstitialFailed");
    }
}
