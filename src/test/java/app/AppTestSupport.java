package app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.melvovio.isubway.app.HomeActivity;

import androidx.lifecycle.ViewModelProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.melvovio.isubway.advertising.AdManager;
import com.melvovio.isubway.onboarding.OnboardingManager;

import app.account.signup.AuthManager;

import app.cluster.IconIndex;
import app.healthcheck.HealthcheckManager;
import app.cluster.ResultCache;
import app.cluster.Translator;
import app.debug.tooltip.MapController;
import app.journey.RouteFinder;
import app.location.LocationHelper;
import app.map.ota.OtaManager;
import app.notification.PushNotificationHelper;
import app.push.PushHandler;
import app.push.PushRegistrar;
import app.shortcuts.ExtraMapsInfo;
import app.shortcuts.RemoteMapCache;
import app.startup.Startup;
import metro.core.common.ServiceRegistry;
import app.subscription.ui.BillingManager;
import h.j.ads.CampaignState;
import h.j.ads.GdprConsent;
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

    /** Like waitFor, but the main looper's clock runs on too, so that the app's delayed posts come due. */
    public static void waitAsTimePasses(BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /**
     * The street map draws and fits a route from a worker thread: waits until its camera has stood still for a second,
     * so that a late fit does not land on a later move.
     */
    public static void waitForCameraToSettle(GoogleMap map) {
        String[] seen = {null};
        long[] stillSince = {0};
        waitAsTimePasses(() -> {
            CameraPosition camera = map.getCameraPosition();
            if (!(camera.target + "@" + camera.zoom).equals(seen[0])) {
                seen[0] = camera.target + "@" + camera.zoom;
                stillSince[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - stillSince[0] > 1000;
        });
    }

    /** Starts the app at its launcher with the onboarding already seen, and waits for the map with its network. */
    public static HomeActivity startHome() {
        Application app = RuntimeEnvironment.getApplication();
        markOnboardingSeen();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        waitAsTimePasses(() -> activity.routeViewModel.getClusters().getValue() != null
                && activity.navigator.fragmentManager.findFragmentByTag("melvovioMap") != null);
        return activity;
    }

    /** A test's own start: the app's singletons made new, the server stand-in answering afresh, the home screen up. */
    public static HomeActivity startHomeAfresh() {
        resetSingletons();
        startServer();
        return startHome();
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

    /** Starts the app from the launcher (or with the intent given), the onboarding marked seen, until the splash has gone. */
    public static ActivityController<HomeActivity> startHome(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        markOnboardingSeen();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                intent != null ? intent : app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        waitFor(() -> !home.get().splashController.isVisible());
        return home;
    }

    /**
     * At a test's end: lets the app learn its billing state (which sends a health check) and the requests it still
     * has in flight land, and forgets the billing state, so that the next test does not count them.
     */
    public static void settle() {
        waitAsTimePasses(() -> BillingManager.instance == null
                || BillingManager.instance.state != BillingManager.BillingState.STATE_REQUESTED);
        int[] seen = {-1};
        long[] quietSince = {System.currentTimeMillis()};
        waitAsTimePasses(() -> {
            if (seen[0] != SpsServer.requests.size()) {
                seen[0] = SpsServer.requests.size();
                quietSince[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - quietSince[0] > 1000;
        });
        // a health check manager that knows the billing state would send one as soon as the next test's app starts
        HealthcheckManager.instance = null;
        BillingManager.instance = null;
    }

    public static void resetSingletons() {
        OtaManager.instance = null;
        IconIndex.instance = null;
        ResultCache.instance = null;
        Translator.instance = null;
        RouteFinder.routeCache.clear();
        // the app's start sends a health check once an earlier test's app has completed its set-up
        HealthcheckManager.instance = null;
        AuthManager.instance = null;
        PushRegistrar.instance = null;
        PushHandler.instance = null;
        PushNotificationHelper.instance = null;
        BillingManager.instance = null;
        OnboardingManager.instance = null;
        AdManager.instance = null;
        AdManager.adHost = null;
        AdManager.adsDisabled = false;
        CampaignState.instance = null;
        GdprConsent.instance = null;
        Startup.instance = null;
        Startup.pending.clear();
        MapController.instance = null;
        RemoteMapCache.instance = null;
        ExtraMapsInfo.instance = null;
        try {
            // the view model factory keeps the first test's Application, and with it that test's preferences
            Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
            factory.setAccessible(true);
            factory.set(null, null);
            // the location helper keeps the first test's Application, and with it that test's location service
            Field location = ServiceRegistry.class.getDeclaredField("instance");
            location.setAccessible(true);
            location.set(LocationHelper.Companion, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The onboarding stored as done, the way OnboardingManager stores it, so that a start shows the home screen. */
    public static void markOnboardingSeen() {
        RuntimeEnvironment.getApplication().getSharedPreferences("OnboardingPrefs", 0).edit()
                .putBoolean("seen_with_gdpr", true).commit();
    }
}
