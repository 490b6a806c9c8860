/*
 * Reacts to MoPub interstitial events for one holder. A loaded ad is shown right away unless the
 * shared state is paused or blocked. A shown ad records the campaign time, which restarts the
 * back-off, then logs an impression and tells the caller. Failures and dismissals are passed to
 * the holder's callback, and failures also log whether the device was offline.
 */
package h.j.ads;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import com.melvovio.analytics.AnalyticsManager;

public class InterstitialListener implements MoPubInterstitial.InterstitialAdListener {

    public final InterstitialHolder holder;
    public final Activity activity;

    public InterstitialListener(InterstitialHolder holder, Activity activity) {
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        if (!AdLog.disabled) {
            Log.v(InterstitialHolder.TAG, "OnAdOpened()");
        }
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        AdLog.info(InterstitialHolder.TAG, "ad closed");
        if (holder.callback != null) {
            holder.callback.onDismissed(activity);
        }
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        AdLog.info(InterstitialHolder.TAG,"ad not available [" + errorCode.toString() + "]");
        if (holder.campaign != null) {
            AdLog.debug(InterstitialCampaign.TAG, "onInterstitialFailed");
        }
        if (holder.callback != null) {
            // The holder itself is passed as the CampaignCallback argument.
            holder.callback.onFailed(activity, holder);
        }
        // NO_CONNECTION means the device is offline
        Bundle params = new Bundle();
        // Every error except NO_CONNECTION counts as online; for example, a timeout still logs
        // is_online as true.
        params.putBoolean("is_online", true);
        if (errorCode == MoPubErrorCode.NO_CONNECTION) {
            params.putBoolean("is_online", false);
        }
        AnalyticsManager.getInstance().logEventToFirebase("Ads_Interstitial_Failed", params);
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        AdLog.info(InterstitialHolder.TAG,"ad loaded");

        // If not hidden, show
        boolean blocked = CampaignState.getInstance().paused
                || CampaignState.getInstance().blocked;
        boolean shouldShowCampaign = !blocked;

        // A paused or blocked state drops the show here, and nothing in this listener retries it.
        if (shouldShowCampaign) {
            // Show content
            holder.interstitial.show();
        }
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        AdLog.info(InterstitialHolder.TAG,"ad displayed");

        // Without a campaign, a shown ad saves no time, logs nothing and skips onShown.
        if (holder.campaign != null) {
            AdLog.debug(InterstitialCampaign.TAG, "onInterstitialShown");
            AdLog.debug(InterstitialCampaign.TAG, "saveLastInterstitialTime");
            // Saving the time on a worker thread is what makes CampaignCheckThread wait the
            // back-off before the next campaign.
            new LastCampaignTimeThread(activity).start();

            Bundle params = new Bundle();
            params.putString("provider", "mopub");
            AnalyticsManager.getInstance().logEventToFirebase("Ads_Interstitial_Impressed", params);

            if (holder.callback != null) {
                holder.callback.onShown(activity);
            }
        }
    }
}
