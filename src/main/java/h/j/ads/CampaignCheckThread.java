/*
 * Decides off the main thread whether an interstitial campaign may be shown now, then hands the
 * show step to the UI thread. A campaign needs the shared state to be neither blocked nor
 * suppressed, stored GDPR consent, and at least AdConfig.interstitialBackOff seconds since the
 * last saved campaign time. The very first check only records the current time, so the first
 * campaign waits a full back-off period.
 */
package h.j.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class CampaignCheckThread extends Thread {

    public final InterstitialCampaign campaign;
    public final Activity activity;
    public final InterstitialCallback callback;

    public CampaignCheckThread(InterstitialCampaign campaign, Activity activity, InterstitialCallback callback) {
        super();
        this.campaign = campaign;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {

        final Context context = this.activity;

        String tag = InterstitialCampaign.TAG;
        AdLog.debug(tag, "shouldShowInterstitial");
        boolean shouldShowCampaign = false;

        // Not blocked, not suppressed, must have user GDPR consent
        if (!CampaignState.getInstance().blocked &&
                !CampaignState.getInstance().suppressed &&
                GdprConsent.getInstance().hasConsent(context)) {

            SharedPreferences settings = context.getSharedPreferences(InterstitialCampaign.PREFS_NAME, 0);
            long lastCampaignTime = settings.getLong("LAST_CAMPAIGN_TIME", 0);
            int interstitialBackOff = AdConfig.interstitialBackOff;

            AdLog.debug(tag, "getInterstitialBackOff [" + interstitialBackOff + "]");

            // Zero is the default when no time was ever saved. The timestamp is then written on
            // another thread, and this run shows nothing.
            if (lastCampaignTime == 0) {
                AdLog.debug(tag, "First launch, giving the user " + interstitialBackOff + " seconds before showing campaign");
                AdLog.debug(tag, "saveLastInterstitialTime");
                new LastCampaignTimeThread(context).start();
            } else {
                Date lastCampaignDate = new Date(lastCampaignTime);
                Date currentDate = new Date();
                long campaignDiff = currentDate.getTime() - lastCampaignDate.getTime();
                // Example: a gap of 330000 ms gives 330 seconds, which passes a back-off of 300
                // but not one of 600.
                long secondsSinceLastCampaign = campaignDiff / 1000;

                AdLog.debug(tag, Long.toString(secondsSinceLastCampaign) + " seconds since last campaign");
                String lastCampaignMessage = interstitialBackOff + " seconds"
                        + (secondsSinceLastCampaign >= interstitialBackOff ? " passed" + ". Showing campaign" : " not passed" + ". Not showing campaign");
                AdLog.debug(tag, lastCampaignMessage);
                shouldShowCampaign = secondsSinceLastCampaign >= interstitialBackOff;
            }
        } else {
            // A suppressed flag blocks just this one check and is then cleared, so the next check
            // can pass again.
            if (!GdprConsent.getInstance().hasConsent(context)) {
                AdLog.debug(tag, "interstitial blocked because no GDPR consent granted");
            }
            if (CampaignState.getInstance().suppressed) {
                AdLog.debug(tag, "reset supress flag");
                CampaignState.getInstance().suppressed = false;
            }
        }

        if (shouldShowCampaign) {
            // The show step is posted to the activity's UI thread instead of running on this
            // worker thread.
            activity.runOnUiThread(new ShowCampaignTask(this, activity, callback));
        }
    }
}
