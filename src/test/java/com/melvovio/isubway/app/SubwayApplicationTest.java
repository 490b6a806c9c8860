package com.melvovio.isubway.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melvovio.isubway.BackgroundManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.analytics.HealthcheckClient;
import app.config.EventBus;

@RunWith(RobolectricTestRunner.class)
public class SubwayApplicationTest {

    @Test
    public void processStartReadsConfigLogsAppOpenAndObservesTheProcess() {
        SubwayApplication app = (SubwayApplication) RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();

        // remote config: the in-app defaults are served and the fetch has completed
        assertTrue(EventBus.getInstance().ready);
        assertEquals("support@isubway.app", EventBus.getInstance().getString("support_email"));
        // the session timeout from remote config reached the health check client
        assertEquals(30, HealthcheckClient.getInstance().sessionTimeout);
        // the app_open event went through AnalyticsManager to Firebase Analytics
        assertTrue(FirebaseAnalytics.getInstance(app).events.contains("app_open"));
        // the background manager observes the whole process
        assertTrue(BackgroundManager.instance != null);
        assertTrue(((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).getObserverCount() > 0);
    }
}
