package com.melvovio.advertising;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import h.j.ads.AdConfig;
import h.j.ads.AdLog;
import h.j.ads.BannerInitTask;
import h.j.ads.CampaignState;
import h.j.ads.GdprConsent;
import h.j.ads.MoPubInitializer;

/**
 * A MoPub banner placed at the bottom of the given layout. The ad view exists from construction; it is set up
 * and added once the ad SDK has started (BannerInitTask), and loads only with the user's GDPR consent.
 * Given a refresh interval, the banner reloads itself every interval instead of MoPub's own refresh.
 * Once the ads are removed (a purchase) it stops refreshing.
 */
public class MelvovioBanner implements MoPubView.BannerAdListener, GdprConsent.ConsentListener,
        CampaignState.StateListener {
    public static final String TAG = "MelvovioBanner";

    /** Told when a banner ad has loaded or failed to load. */
    public interface BannerListener {
        void onBannerLoaded(MelvovioBanner banner);

        void onBannerFailed(MelvovioBanner banner, MoPubErrorCode errorCode);
    }

    public final Activity activity;
    public final RelativeLayout container;
    /** Seconds between manual refreshes; 0 leaves the refresh to MoPub. */
    public final int refreshSeconds;
    public final MoPubView.MoPubAdSize adSize = MoPubView.MoPubAdSize.HEIGHT_50;
    public MoPubView adView;
    public BannerListener listener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable refreshTask = this::refresh;

    public MelvovioBanner(Activity activity, RelativeLayout container) {
        this(activity, container, 0);
    }

    public MelvovioBanner(Activity activity, RelativeLayout container, int refreshSeconds) {
        this.activity = activity;
        this.container = container;
        this.refreshSeconds = refreshSeconds;
        adView = new MoPubView(activity);
        adView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        CampaignState.getInstance().listeners.add(this);
        // the campaign state outlives the activity: let go of the banner when the activity is destroyed
        ((LifecycleOwner) activity).getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                CampaignState.getInstance().listeners.remove(MelvovioBanner.this);
            }
        });
        MoPubInitializer.initialize(activity, new BannerInitTask(this));
    }

    public void loadAd() {
        AdLog.debug(TAG, "loadAd");
        if (AdConfig.location != null) {
            adView.setLocation(AdConfig.location);
        }
        adView.loadAd();
    }

    /** Starts the manual refresh countdown when the banner has a refresh interval and ads are on. */
    public void reload() {
        handler.removeCallbacks(refreshTask);
        if (refreshSeconds > 0 && !CampaignState.getInstance().blocked) {
            adView.setAutorefreshEnabled(false);
            handler.postDelayed(refreshTask, refreshSeconds * 1000L);
        }
    }

    /** Loads a new ad, while the activity lives, and counts down to the next. */
    public void refresh() {
        if (activity.isFinishing()) {
            return;
        }
        AdLog.debug(TAG, "refresh");
        if (GdprConsent.getInstance().hasConsent(activity)) {
            adView.forceRefresh();
        }
        reload();
    }

    @Override
    public void onStateChanged() {
        if (CampaignState.getInstance().blocked) {
            AdLog.debug(TAG, "ads removed, stop refreshing");
            handler.removeCallbacks(refreshTask);
            adView.setAutorefreshEnabled(false);
        }
    }

    @Override
    public void onConsentResult() {
        handler.post(this::loadAd);
    }

    @Override
    public void onBannerLoaded(MoPubView banner) {
        AdLog.debug(TAG, "onBannerLoaded");
        if (listener != null) {
            listener.onBannerLoaded(this);
        }
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        AdLog.debug(TAG, "onBannerFailed [" + errorCode + "]");
        if (listener != null) {
            listener.onBannerFailed(this, errorCode);
        }
    }

    @Override
    public void onBannerClicked(MoPubView banner) {
        AdLog.debug(TAG, "onBannerClicked");
    }

    @Override
    public void onBannerExpanded(MoPubView banner) {
        AdLog.debug(TAG, "onBannerExpanded");
    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {
        AdLog.debug(TAG, "onBannerCollapsed");
    }
}
