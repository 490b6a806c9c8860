/*
 * Starts an interstitial request unless the shared state is blocked. It logs a request event with
 * MoPub's consent status, wraps the caller's callback in a fresh holder, and asks the initializer
 * to load once MoPub is ready. A missing interstitial ad unit id only logs a warning.
 */
package h.j.ads;

import android.app.Activity;
import android.os.Bundle;

import com.melvovio.analytics.AnalyticsManager;

public class InterstitialCampaign implements CampaignListener {

    public static final String TAG = "r";
    public static final String PREFS_NAME = "r";

    public static InterstitialCampaign instance;

    public interface CampaignCallback {

    }

    public void showCampaign(Activity activity, InterstitialCallback callback) {
        AdLog.debug(TAG, "showCampaign");
        if (!CampaignState.getInstance().blocked) {
            Bundle params = new Bundle();
            String consentStatus = GdprConsent.getInstance().getConsentStatus();
            params.putString("consent_status", consentStatus);
            AnalyticsManager.getInstance().logEventToFirebase("Ads_Interstitial_Request", params);
            AdLog.debug(TAG, "showCampaign Mopub");
            // A new holder is made for each request, so each load keeps its own interstitial and
            // callback.
            InterstitialHolder holder = new InterstitialHolder(this);
            AdLog.debug(InterstitialHolder.TAG, "showCampaign");
            holder.callback = callback;
            if (AdConfig.mopubInterstitialId == null) {
                AnalyticsManager.getInstance().logEventToFirebase("WARNING_mopub_interstitial_id_null");
            } else {
                MoPubInitializer.initialize(activity, new InterstitialLoadTask(holder, activity));
            }
        }
    }
}
