/*
 * Runnable posted to the UI thread by CampaignCheckThread. It asks that thread's campaign to show
 * an interstitial for the given activity and callback.
 */
package h.j.ads;

import android.app.Activity;

public final class ShowCampaignTask implements Runnable {

    public final CampaignCheckThread checkThread;
    public final Activity activity;
    public final InterstitialCallback callback;

    public ShowCampaignTask(CampaignCheckThread checkThread, Activity activity, InterstitialCallback callback) {
        this.checkThread = checkThread;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void run() {
        checkThread.campaign.showCampaign(activity, callback);
    }
}
