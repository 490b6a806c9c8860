package app.healthcheck;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

import app.AppTestSupport;
import app.subscription.ui.BillingManager;
import server.SpsServer;

@RunWith(RobolectricTestRunner.class)
public class HealthcheckTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        AppTestSupport.startServer();
        SpsServer.healthchecks.clear();
        // an earlier test's app leaves its billing manager (its state, its listeners) behind
        BillingManager.instance = null;
        // and the process lifecycle still counts the activities of earlier tests' apps, which never stopped
        for (String counter : new String[]{"mStartedCounter", "mResumedCounter", "mPauseSent", "mStopSent"}) {
            Field field = ProcessLifecycleOwner.class.getDeclaredField(counter);
            field.setAccessible(true);
            field.set(ProcessLifecycleOwner.get(), counter.endsWith("Sent") ? (Object) true : (Object) 0);
        }
    }

    @Test
    public void aHealthCheckIsSentOnceBillingIsKnownAndOnEachNewSession() {
        ActivityController<AppCompatActivity> app = Robolectric.buildActivity(AppCompatActivity.class).setup();
        BillingManager.init(app.get(), "bm90LWEta2V5");
        AppTestSupport.waitFor(() -> SpsServer.healthchecks.size() == 1);
        assertEquals("isubway_washington_android", SpsServer.healthchecks.get(0).get("app"));
        assertEquals("0", SpsServer.healthchecks.get(0).get("subscriber"));

        // the process lifecycle (its provider from the manifest) follows the app: back within the session timeout
        app.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        app.start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, SpsServer.healthchecks.size());
        // in the background for longer than the session timeout: a new session
        app.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the app noted when it went to the background (on the real clock): that was 31 s ago
        SharedPreferences healthcheck = app.get().getSharedPreferences("healthcheck", Context.MODE_PRIVATE);
        healthcheck.edit().putLong("lastsessionend", healthcheck.getLong("lastsessionend", 0) - 31000).commit();
        app.start().resume();
        AppTestSupport.waitFor(() -> SpsServer.healthchecks.size() == 2);
        assertEquals("2", SpsServer.healthchecks.get(1).get("sequence"));
    }
}
