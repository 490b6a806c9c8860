/*
 * Sets up the application at start-up. After the base class runs, it sets the remote-config
 * defaults, initialises Firebase and turns Crashlytics collection on or off to match the analytics
 * opt-in. It then finds the current process name by matching its process id against the running
 * app processes, and stops unless that name is the main process. In the main process it configures
 * and sends a healthcheck, starts Firebase and Flurry analytics, logs an app_open event, and
 * registers the ad, session-timeout and server-test handlers on the event bus.
 */
package com.melvovio.isubway.app;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.BackgroundManager;
import com.melvovio.isubway.advertising.AdManager;

import app.analytics.HealthcheckClient;
import app.config.EventBus;
import app.core.AppUtils;
import app.core.BaseApplication;
import app.core.SessionTimeoutUpdater;
import app.ads.AdInitializer;
import app.healthcheck.HealthcheckManager;
import app.logging.AppLogger;
import app.servertest.ServerTestClient;
import app.servertest.ServerTestRunnable;
import base.common.config.AppConfig;
import app.shared.startup.FirebaseHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import uk.co.mxdata.washingtonmetro.R;

public class SubwayApplication extends BaseApplication {
  public static final String TAG = SubwayApplication.class.getSimpleName();


  @Override
  public void onCreate() {
    super.onCreate();
    AppLogger.debug(TAG, "onCreate");
    // before anything else we set the default remote config values
    EventBus.defaultsResId = R.xml.remote_config_defaults;
    FirebaseHelper.init(this);
    // crashlytics only collects when analytics are opted in
    if (AnalyticsManager.getInstance().isAnalyticsOptedIn(getApplicationContext())) {
     FirebaseCrashlytics.getInstance() .setCrashlyticsCollectionEnabled(true);
    } else {
      // Set explicitly in both branches because the Crashlytics collection flag persists across
      // launches, so an earlier opt-in would otherwise stay active after opting out.
      FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
    }
    // everything below is only initialised in the main process
    int myPID = Process.myPid();
    ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
    // Starts empty, so a null manager, a null process list or no matching pid leaves it empty and
    // the check at the process-name test ends onCreate early.
    String procName = "";
    if (null != manager && manager.getRunningAppProcesses() != null) {
      for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
        // Every process seen before the match is logged, and the loop stops at the first entry
        // whose pid equals this one.
        if (processInfo.pid == myPID)  {
          procName = processInfo.processName;
          AppLogger.debug(AppUtils.TAG, "process = "+processInfo.processName);
          break;
        } else {
          AppLogger.debug(AppUtils.TAG, "process = "+processInfo.processName);
        }
      }
      AppLogger.debug(AppUtils.TAG, "current process = "+procName);
    } else {
      AppLogger.error(AppUtils.TAG, "running processes is null");
    }
    AppLogger.debug(TAG, "process is "+procName);
    // Any other name, including the empty default, skips healthcheck, analytics, ads and every
    // event bus registration below.
    if (!procName.equals("uk.co.mxdata.washingtonmetro")) {
      AppLogger.error(TAG, "onCreate with process other than our main process, don't init everything");
      return;
    }
    HealthcheckManager healthManager = HealthcheckManager.getInstance();
    AppLogger.debug(HealthcheckManager.TAG, "setContext");
    // Held weakly so the singleton client keeps no strong reference to the application context.
    HealthcheckClient.getInstance().contextRef = new WeakReference<>(this);
    HealthcheckClient.getInstance().useAltEndpoint = true;
    // The listener and the app fields below are set before sendHealthcheck, so the request is sent
    // with them already in place.
    AppConfig.healthcheckListener = healthManager;
    String appName = getString(R.string.healthcheck_app_name);
    AppLogger.debug(HealthcheckManager.TAG, "setAppName");
    // The same healthcheck_app_name string is used both as the manager's appId and as the client's
    // appName.
    healthManager.appId = appName;
    healthManager.appVersion = AppUtils.getVersionCode(this);
    HealthcheckClient.getInstance().appName = appName;
    healthManager.sendHealthcheck();
    AppLogger.debug(TAG, "startAnalytics");
    AnalyticsManager.getInstance().initFirebase(getApplicationContext());
    HashMap<String, String> params = new HashMap<>();
    params.put("item_name", getString(R.string.app_name));
    String key =getString(R.string.flurry_key);
    AnalyticsManager.getInstance().initFlurry(getApplicationContext(), key, params);
    Bundle bundle = new Bundle();
    bundle.putString("item_name", getString(R.string.app_name));
    AnalyticsManager.getInstance().logEventToFirebase("app_open", bundle);
    // the ad settings are loaded by a listener on the config
    EventBus.EventListener adConfigListener = AdManager::loadAdConfig;
    EventBus.getInstance().listeners.add(adConfigListener);
    EventBus.getInstance().register(AdInitializer.INSTANCE); // start ads
    // the background manager observes the lifecycle of the whole process
    if (BackgroundManager.instance == null) {
      BackgroundManager.instance = new BackgroundManager();
    }
    BackgroundManager manager1 = BackgroundManager.instance;
    ProcessLifecycleOwner.get().getLifecycle().addObserver(manager1);
    // The session timeout updater gets the same BackgroundManager instance that observes the
    // lifecycle.
    EventBus.getInstance().register(new SessionTimeoutUpdater(manager1));
    // reading the instance makes sure the server test client class is initialised
    ServerTestClient serverTestClient = ServerTestClient.INSTANCE;
    EventBus.getInstance().register(ServerTestRunnable.INSTANCE);
  }
}
