package com.melvovio.isubway.advertising;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import h.j.ads.AdCallbackMarker;
import h.j.ads.AdConfig;
import h.j.ads.AdLog;
import h.j.ads.CampaignCheckThread;
import h.j.ads.CampaignState;
import h.j.ads.InterstitialCampaign;
import h.j.ads.MoPubInitializer;
import app.ads.AdInitializer;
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
   * true once an interstitial check has been started while the app is in the foreground
   */
  public boolean campaignShown = false;

  public final LifecycleObserver lifecycleObserver = new LifecycleObserver();

  public static AdManager getInstance() {
    if (instance == null) {
      instance = new AdManager();
    }
    return instance;
  }

  /**
   * follows the host's lifecycle: no interstitial is shown while it is paused
   */
  public void attach(LifecycleOwner host) {
    host.getLifecycle().addObserver(lifecycleObserver);
  }

  /**
   * starts the interstitial check (back-off, consent, not blocked or suppressed) once per foreground session
   */
  static public void showCampaignIfAllowed(Activity activity) {
    AdManager adManager = getInstance();
    if (!adsConfigured || adsDisabled || adManager.campaignShown) {
      return;
    }
    adManager.campaignShown = true;
    if (InterstitialCampaign.instance == null) {
      InterstitialCampaign.instance = new InterstitialCampaign();
    }
    new CampaignCheckThread(InterstitialCampaign.instance, activity, null).start();
  }

  /**
   * the config was fetched: the ad settings are loaded again and the ads marked ready
   */
  static public void onSetupComplete() {
    AdInitializer.INSTANCE.run();
  }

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
    if (EventBus.getInstance().getString("ad_interstitial_backoff_seconds").length() > 0) {
      AdConfig.interstitialBackOff = (int) EventBus.getInstance().getLong("ad_interstitial_backoff_seconds");
    }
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
      campaignShown = false;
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
