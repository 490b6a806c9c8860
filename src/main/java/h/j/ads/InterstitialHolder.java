/*
 * Per-request state shared by the load task and the listener: the campaign, the caller's callback,
 * and the interstitial created after MoPub is ready.
 */
package h.j.ads;

import com.mopub.mobileads.MoPubInterstitial;

public class InterstitialHolder implements InterstitialCampaign.CampaignCallback {

    public static final String TAG = "u";
    public MoPubInterstitial interstitial;
    public CampaignListener campaign;
    public InterstitialCallback callback;

    public InterstitialHolder(CampaignListener campaign) {
        this.campaign = campaign;
    }
}
