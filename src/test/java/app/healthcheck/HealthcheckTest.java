package app.healthcheck;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.melvovio.isubway.BackgroundManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.AppTestSupport;
import app.subscription.ui.BillingManager;
import server.SpsServer;

@RunWith(RobolectricTestRunner.class)
public class HealthcheckTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        SpsServer.healthchecks.clear();
        // an earlier test's app leaves its billing manager (its state, its listeners) behind
        BillingManager.instance = null;
    }

    @Test
    public void aHealthCheckIsSentOnceBillingIsKnownAndOnEachNewSession() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BillingManager.init(activity, "bm90LWEta2V5");
        AppTestSupport.waitFor(() -> SpsServer.healthchecks.size() == 1);
        assertEquals("isubway_washington_android", SpsServer.healthchecks.get(0).get("app"));
        assertEquals("0", SpsServer.healthchecks.get(0).get("subscriber"));

        // back in the foreground within the session timeout: the same session
        BackgroundManager.instance.onAppBackgrounded();
        BackgroundManager.instance.onAppResume();
        // after the session timeout: a new session
        RuntimeEnvironment.getApplication().getSharedPreferences("healthcheck", Context.MODE_PRIVATE).edit()
                .putLong("lastsessionend", System.currentTimeMillis() - 31000).commit();
        BackgroundManager.instance.onAppResume();
        AppTestSupport.waitFor(() -> SpsServer.healthchecks.size() == 2);
        assertEquals("2", SpsServer.healthchecks.get(1).get("sequence"));
    }
}
