package app.map.ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;

import app.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class OtaManagerTest {
    private Context context;
    private OtaManager ota;

    @Before
    public void setUp() {
        AppTestSupport.resetSingletons();
        context = RuntimeEnvironment.getApplication();
        ota = OtaManager.getInstance();
    }

    @Test
    public void firstStartInstallsTheBundledMapAndFallsBackToItWhenAFileIsBad() throws Exception {
        assertFalse(ota.isMapInstalled(context));

        ota.copyAssetsToFolder(context);

        assertTrue(ota.isMapInstalled(context));
        assertEquals("washington-v4.1.zip", ota.getLastWorkingVersion(context));
        assertEquals("4.1", MapManager.getInstance().getCurrentVersion(context));
        assertEquals(OtaManager.requiredFiles.length, context.getDir("map", Context.MODE_PRIVATE).list().length);
        assertTrue(ota.loadNetwork(context).contains("Metro Center"));

        try (FileWriter broken = new FileWriter(new File(context.getDir("map", Context.MODE_PRIVATE), "network.json"))) {
            broken.write("{");
        }
        ota.fallbackToLastWorking(context);
        assertTrue(ota.loadNetwork(context).contains("Metro Center"));
    }

    @Test
    public void aBundleIsNewerByMajorMinorThenPatchAndOnlyWithAValidName() {
        assertTrue(ota.isNewerVersion(context, "washington-v4.1.zip"));
        ota.saveCurrentlyActiveVersion(context, "washington-v4.1.zip");

        assertFalse(ota.isNewerVersion(context, "washington-v4.1.zip"));
        assertFalse(ota.isNewerVersion(context, null));
        assertTrue(ota.isNewerVersion(context, "washington-v4.2.zip"));
        assertFalse(ota.isNewerVersion(context, "washington-v4.0.zip"));
        assertTrue(ota.isNewerVersion(context, "washington-v4.1.3.zip"));
        assertFalse(ota.isNewerVersion(context, "washington-v3.9.zip"));
        assertFalse(ota.isNewerVersion(context, "washington.zip"));

        ota.saveCurrentlyActiveVersion(context, "washington-v4.1.3.zip");
        assertEquals("4.1.3", MapManager.getInstance().getCurrentVersion(context));
        assertTrue(ota.isNewerVersion(context, "washington-v4.1.4.zip"));
        assertFalse(ota.isNewerVersion(context, "washington-v4.1.2.zip"));
    }

    @Test
    public void aBundleCopyCutShortIsNotTakenForAnInstalledMap() throws Exception {
        // an earlier start's copy of the bundle stopped part way through
        File copy = new File(context.getDir("ota", Context.MODE_PRIVATE), "washington-v4.1.zip");
        try (InputStream bundle = context.getAssets().open("washington-v4.1.zip");
             FileOutputStream out = new FileOutputStream(copy)) {
            byte[] all = bundle.readAllBytes();
            out.write(all, 0, all.length * 3 / 4);
        }

        ota.copyAssetsToFolder(context);

        assertNull(ota.getLastWorkingVersion(context));
        assertFalse(ota.isMapInstalled(context));
    }
}
