package com.melvovio.isubway.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.melvovio.isubway.advertising.AdManager;
import com.melvovio.isubway.onboarding.OnboardingManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.AppTestSupport;
import app.subscription.ui.BillingManager;

/** The home tests' start: the app launched as Android does, from its launcher, until the home screen shows. */
public final class HomeScreen {

    /** the window the screen draws (Robolectric draws none: drawers settle in their draw) */
    private static View window;
    private static Canvas screen;

    private HomeScreen() {
    }

    /** The app's singletons made new and the server stand-in up; the onboarding marked seen as the app stores it. */
    public static Application prepare(boolean onboardingSeen) {
        AppTestSupport.resetSingletons();
        AppTestSupport.startServer();
        OnboardingManager.instance = null;
        BillingManager.instance = null;
        AdManager.adsDisabled = false;
        window = null;
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("OnboardingPrefs", 0).edit().putBoolean("seen_with_gdpr", onboardingSeen).commit();
        return app;
    }

    public static Intent launcher() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Starts HomeActivity with the intent and lets it run until the home screen shows. */
    public static ActivityController<HomeActivity> launch(Intent intent) {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        window = controller.get().getWindow().getDecorView();
        screen = new Canvas(Bitmap.createBitmap(Math.max(window.getWidth(), 1), Math.max(window.getHeight(), 1), Bitmap.Config.ARGB_8888));
        run(() -> showsHome(controller.get()));
        return controller;
    }

    /** A start with the onboarding seen, to the home screen. */
    public static HomeActivity start() {
        prepare(true);
        return launch(launcher()).get();
    }

    /** The splash has gone, the network is loaded and the network map shows (the street map hidden under it). */
    public static boolean showsHome(HomeActivity activity) {
        return !activity.splashController.isVisible() && activity.routeViewModel.getClusters().getValue() != null
                && activity.getSupportFragmentManager().findFragmentByTag("melvovioMap") != null
                && activity.navigator.googleMapFragment != null && activity.navigator.googleMapFragment.isHidden();
    }

    /** Lets the main looper and its clock run until the condition holds (background work posts to the looper). */
    public static void run(BooleanSupplier condition) {
        AppTestSupport.waitFor(() -> {
            idle(50);
            return condition.getAsBoolean();
        });
    }

    /** Lets the main looper and its clock run for a while, the window drawn at each frame as a screen would. */
    public static void idle(long millis) {
        for (long frame = 0; frame < millis; frame += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, millis - frame)));
            if (window != null && window.isAttachedToWindow()) {
                window.draw(screen);
            }
        }
    }
}
