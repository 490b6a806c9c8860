/*
 * Init callback that, once MoPub is ready, builds the holder's interstitial for the configured ad
 * unit, enables test mode if set, attaches a listener and starts loading.
 */
package h.j.ads;

import android.app.Activity;

import com.mopub.mobileads.MoPubInterstitial;

public final class InterstitialLoadTask implements MoPubInitializer.InitCallback {

    public final InterstitialHolder holder;
    public final Activity activity;

    public InterstitialLoadTask(InterstitialHolder holder, Activity activity) {
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public final void onInitialized() {

        holder.interstitial = new MoPubInterstitial(activity, AdConfig.mopubInterstitialId);

        if(AdConfig.testMode){
            holder.interstitial.setTesting(true);
        }

        // The listener is set before load, so the loaded event reaches it and the ad can be shown.
        holder.interstitial.setInterstitialAdListener(new InterstitialListener(holder, activity));
        holder.interstitial.load();
    }
}
