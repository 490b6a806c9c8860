package com.melvovio.isubway;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.analytics.HealthcheckClient;
import app.analytics.Logger;
import app.healthcheck.HealthcheckManager;
import app.logging.AppLogger;

import java.lang.ref.WeakReference;

public class BackgroundManager implements LifecycleObserver {
  private static final String TAG = "BackgroundManager";

  public static BackgroundManager instance;

  /**
   * called when the app is entering the background and all activities have stopped
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  public void onAppBackgrounded() {
    AppLogger.debug(TAG, "app stop");
    AppLogger.debug(TAG, "app in background");
    AppLogger.debug(HealthcheckManager.TAG, "onAppInBackground");
    HealthcheckClient client = HealthcheckClient.getInstance();
    Logger.debug(HealthcheckClient.TAG, "onAppInBackground");
    // store when the session ended
    WeakReference<Context> contextRef = client.contextRef;
    if (contextRef != null) {
      Context context = contextRef.get();
      if (context != null) {
        SharedPreferences.Editor editor = context.getSharedPreferences("healthcheck", Context.MODE_PRIVATE).edit();
        editor.putLong("lastsessionend", System.currentTimeMillis());
        editor.apply();
      }
    }
  }

  /**
   * called when the app is going into the foreground and at least 1 activity has gone through onStart
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onAppForegrounded() {
    AppLogger.debug(TAG, "app start");
  }

  /**
   * called when the app is going into the foreground and at least 1 activity has gone through onResume
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  public void onAppResume() {
    AppLogger.debug(TAG, "app resume");
    AppLogger.debug(TAG, "app in foreground");
    HealthcheckManager.getInstance().onAppForeground();
  }

  /**
   * called when the app is destroyed so we can at least log this
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  public void onAppDestroy() {
    AppLogger.debug(TAG, "app destroy");
  }

}
