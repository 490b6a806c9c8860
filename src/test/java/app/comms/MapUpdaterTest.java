package app.comms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.AppTestSupport;
import app.logging.AppLogger;
import app.map.ota.MapManager;
import app.map.ota.OtaManager;
import app.recents.RecentsViewModel;
import server.SpsServer;

@RunWith(RobolectricTestRunner.class)
public class MapUpdaterTest {
    private Application application;
    private RecentsViewModel viewModel;

    @Before
    public void setUp() {
        AppTestSupport.resetSingletons();
        AppTestSupport.startServer();
        application = RuntimeEnvironment.getApplication();
        OtaManager.getInstance().copyAssetsToFolder(application);
        viewModel = new RecentsViewModel(application);
    }

    private long cityDataRequests() {
        return SpsServer.requests.stream().filter(r -> r.contains("rid=citydata")).count();
    }

    @Test
    public void aNewerBundleOnTheServerIsDownloadedOnceWithinTheBackOff() {
        new MapUpdater().checkAndRequestUpdate(application, viewModel);
        AppTestSupport.waitFor(() -> Boolean.TRUE.equals(viewModel.getUpdateAvailable().getValue()));

        assertTrue(MapManager.getInstance().hasAvailableUpdate(application));
        assertTrue(new File(application.getDir("ota", Context.MODE_PRIVATE), "washington-v4.2.zip").exists());
        assertEquals("washington-v4.2.zip", application.getSharedPreferences("ota_prefs", 0).getString("available_version", null));

        // within ota_update_backoff_seconds of the last check, no new check is made
        new MapUpdater().checkAndRequestUpdate(application, viewModel);
        assertEquals(1, cityDataRequests());
    }

    @Test
    public void noNewerBundleAndAServerErrorLeaveNoUpdate() {
        SpsServer.bundleVersion = "4.1";
        viewModel.getUpdateAvailable().setValue(true);
        new MapUpdater().requestMapUpdate(application, viewModel);
        AppTestSupport.waitFor(() -> Boolean.FALSE.equals(viewModel.getUpdateAvailable().getValue()));
        assertTrue(FirebaseAnalytics.getInstance(application).events.contains("OTA_Check"));

        SpsServer.failing = true;
        viewModel.getUpdateAvailable().setValue(true);
        new MapUpdater().requestMapUpdate(application, viewModel);
        AppTestSupport.waitFor(() -> Boolean.FALSE.equals(viewModel.getUpdateAvailable().getValue()));
        assertTrue(AppLogger.getLogHistory().stream().anyMatch(line -> line.contains("map Update Failed")));
        assertFalse(MapManager.getInstance().hasAvailableUpdate(application));
    }
}
