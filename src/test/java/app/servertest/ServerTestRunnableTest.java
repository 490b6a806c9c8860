package app.servertest;

import static org.junit.Assert.assertTrue;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.AppTestSupport;
import server.SpsServer;

@RunWith(RobolectricTestRunner.class)
public class ServerTestRunnableTest {

    @Test
    public void theServerIsPingedWhenRemoteConfigTurnsTheTestOn() {
        AppTestSupport.startServer();
        SpsServer.serverTests.clear();

        ServerTestRunnable.INSTANCE.run();
        assertTrue(SpsServer.requests.isEmpty());

        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("rc_servertest_enabled", true));
        ServerTestRunnable.INSTANCE.run();
        AppTestSupport.waitFor(() -> !SpsServer.serverTests.isEmpty());
    }
}
