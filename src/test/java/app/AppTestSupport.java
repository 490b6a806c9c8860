package app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import app.cluster.IconIndex;
import app.cluster.ResultCache;
import app.cluster.Translator;
import app.debug.tooltip.MapController;
import app.journey.RouteFinder;
import app.map.ota.OtaManager;
import server.SpsServer;

/** What the tests share: waiting for background work, and the app's singletons made new for each test. */
public final class AppTestSupport {

    /** Runs the main looper until the condition holds (background threads post their results to it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the server stand-in (once) and makes it answer normally with the next bundle version. */
    public static void startServer() {
        try {
            SpsServer.start();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        SpsServer.failing = false;
        SpsServer.bundleVersion = "4.2";
        SpsServer.requests.clear();
    }

    public static void resetSingletons() {
        OtaManager.instance = null;
        IconIndex.instance = null;
        ResultCache.instance = null;
        Translator.instance = null;
        RouteFinder.routeCache.clear();
        MapController.instance = null;
    }
}
