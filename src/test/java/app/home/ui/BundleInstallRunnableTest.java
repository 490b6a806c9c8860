package app.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.app.HomeScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.map.ota.MapManager;

@RunWith(RobolectricTestRunner.class)
public class BundleInstallRunnableTest {

    @Test
    public void theFirstStartInstallsTheBundledMapAndTheNextInstallsTheUpdateFound() {
        HomeScreen.prepare(true);
        ActivityController<HomeActivity> first = HomeScreen.launch(HomeScreen.launcher());
        Context context = first.get();
        assertEquals("4.1", MapManager.getInstance().getCurrentVersion(context));
        assertTrue(new File(context.getDir("map", Context.MODE_PRIVATE), "network.json").length() > 100);
        // the server offers 4.2: it is downloaded while the app runs, for the next start
        HomeScreen.run(() -> MapManager.getInstance().hasAvailableUpdate(context));
        first.pause().stop().destroy();

        HomeActivity next = HomeScreen.launch(HomeScreen.launcher()).get();
        assertEquals("4.2", MapManager.getInstance().getCurrentVersion(next));
        assertFalse(MapManager.getInstance().hasAvailableUpdate(next));
        assertTrue(next.routeViewModel.getClusters().getValue() != null);
    }

    @Test
    public void aDamagedUpdateIsRolledBackAndTheWorkingMapLoads() throws Exception {
        HomeScreen.prepare(true);
        ActivityController<HomeActivity> first = HomeScreen.launch(HomeScreen.launcher());
        Context context = first.get();
        HomeScreen.run(() -> MapManager.getInstance().hasAvailableUpdate(context));
        first.pause().stop().destroy();
        // the download was cut short: the update holds no network, map or script
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(
                new File(context.getDir("ota", Context.MODE_PRIVATE), "washington-v4.2.zip")))) {
            zip.putNextEntry(new ZipEntry("icons.json"));
            zip.write("{}".getBytes());
        }

        HomeActivity next = HomeScreen.launch(HomeScreen.launcher()).get();
        assertEquals("4.1", MapManager.getInstance().getCurrentVersion(next));
        assertFalse(MapManager.getInstance().hasAvailableUpdate(next));
        assertTrue(new File(next.getDir("map", Context.MODE_PRIVATE), "network.json").length() > 100);
        assertTrue(next.routeViewModel.getClusters().getValue() != null);
    }
}
