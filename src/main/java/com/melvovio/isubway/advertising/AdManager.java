package com.melvovio.isubway.advertising;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import h.j.ads.AdCallbackMarker;
import h.j.ads.AdConfig;
import h.j.ads.AdLog;
import h.j.ads.CampaignState;
import h.j.ads.MoPubInitializer;
import app.config.EventBus;
import app.logging.AppLogger;

/**
 * Manages the adverts in the application.
 */

public class AdManager {
  public static final String TAG = AdManager.class.getSimpleName();
  public static AdManager instance;

  /**
   * the host activity, told when the ads get disabled
   */
  public static AdHost adHost;

  public static AdListener adListener;

  public static AdCallbackMarker adCallback;

  /**
   * true if ads are disabled
   */
  public static boolean adsDisabled = false;

  public static boolean adsConfigured = false;

  /**
   * returns true if no ads are supposed to be shown.
   */
  static public boolean isAdsDisabled() {
    return adsDisabled;
  }

  /**
   * marks the ads as disabled and tells the campaign listeners and the host about it.
   */
  static public void disableAds(Context context) {
    adsDisabled = true;
    CampaignState campaignState = CampaignState.getInstance();
    AdLog.debug(CampaignState.TAG, "setAdvertisingInAppPurchaseState data[A6h5J8ucr6]");
    campaignState.blocked = true;
    AdLog.debug(MoPubInitializer.TAG, "disableThirdParties - empty");
    AdLog.debug(CampaignState.TAG, "notifyListenersOfStateChange");
    for (CampaignState.StateListener listener : campaignState.listeners) {
      if (listener != null) {
        listener.onStateChanged();
      }
    }
    if (AdManager.adHost != null) {
      AdManager.adHost.onAdsRemoved();
    }
  }

  /**
   * reads the ad keys and settings into the ad config
   */
  static public void loadAdConfig() {
    AppLogger.debug(TAG,"mopub banner key is " + EventBus.getInstance().getString("ad_mopub_banner_id"));
    AppLogger.debug(TAG,"mopub interstitial key is " + EventBus.getInstance().getString("ad_mopub_interstitial_id"));
    AdConfig.interstitialBackOff = (int) EventBus.getInstance().getLong("ad_interstitial_backoff_seconds");
    AdConfig.mopubBannerId = EventBus.getInstance().getString("ad_mopub_banner_id");
    AdConfig.mopubInterstitialId = EventBus.getInstance().getString("ad_mopub_interstitial_id");
    AdConfig.oguryKey = EventBus.getInstance().getString("ad_ogury_key");
    if (AdConfig.oguryKey.length() == 0) {
      AdConfig.oguryEnabled = false;
    } else {
      AdConfig.oguryEnabled = true;
    }
    String fyberKey =EventBus.getInstance().getString("ad_fyber_key");
    if (EventBus.getInstance().getString("ad_fyber_key").length() > 0) {
      AdConfig.fyberAppId = EventBus.getInstance().getString("ad_fyber_key") ;
    }
  }

  public class LifecycleObserver implements androidx.lifecycle.LifecycleObserver {

    private LifecycleObserver() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onPause() {
      CampaignState campaignState = CampaignState.getInstance();
      AdLog.debug(CampaignState.TAG, "onAppInBackground");
      campaignState.paused = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume() {
      CampaignState campaignState = CampaignState.getInstance();
      AdLog.debug(CampaignState.TAG, "onAppInForeground");
      campaignState.paused = false;
    }
  }

  public static interface AdHost {
    void onAdsRemoved();
  }

  public static interface AdListener {

  }
}
