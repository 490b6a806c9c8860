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
import java.io.RandomAccessFile;
import java.nio.file.Files;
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

    /** A first start that installs the bundled map and downloads the server's 4.2 for the next start. */
    static Context startAndDownloadTheUpdate() {
        HomeScreen.prepare(true);
        ActivityController<HomeActivity> first = HomeScreen.launch(HomeScreen.launcher());
        Context context = first.get();
        HomeScreen.run(() -> MapManager.getInstance().hasAvailableUpdate(context));
        first.pause().stop().destroy();
        return context;
    }

    @Test
    public void aDamagedUpdateIsRolledBackAndTheWorkingMapLoads() throws Exception {
        Context context = startAndDownloadTheUpdate();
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

    @Test
    public void anUpdateCutOffInsideItsLastFileIsRolledBack() throws Exception {
        Context context = startAndDownloadTheUpdate();
        // the network, map and script came whole; the download stopped inside the translations
        File map = context.getDir("map", Context.MODE_PRIVATE);
        File update = new File(context.getDir("ota", Context.MODE_PRIVATE), "washington-v4.2.zip");
        long cut;
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(update))) {
            for (String name : new String[]{"common.js", "map.svg", "network.json"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(Files.readAllBytes(new File(map, name).toPath()));
            }
            zip.closeEntry();
            zip.flush();
            cut = update.length() + 60;
            zip.putNextEntry(new ZipEntry("translations.json"));
            zip.write(Files.readAllBytes(new File(map, "translations.json").toPath()));
        }
        try (RandomAccessFile file = new RandomAccessFile(update, "rw")) {
            file.setLength(cut);
        }

        HomeActivity next = HomeScreen.launch(HomeScreen.launcher()).get();
        assertEquals("4.1", MapManager.getInstance().getCurrentVersion(next));
        assertTrue(new File(next.getDir("map", Context.MODE_PRIVATE), "translations.json").length() > 100);
    }
}
