package uk.co.mxdata.washingtonmetro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.melvovio.isubway.app.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.SpsServer;

/**
 * The app's start under Robolectric (README: the start command), not a test: the server stand-in, the Application from the manifest,
 * then the launcher activity, the main looper run, the window saved to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        SpsServer.start();
        System.out.println("[start] server stand-in listening on https://127.0.0.1:" + SpsServer.PORT);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("[start] application " + app.getClass().getName() + " created");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String launcher = launch.getComponent().getClassName();
        Class<? extends Activity> activityClass;
        try {
            activityClass = Class.forName(launcher).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("[start] launcher " + launcher + " is not in the build yet: the Application alone was started");
            return;
        }
        Activity activity = Robolectric.buildActivity(activityClass, launch).setup().get();
        // a few seconds of the app's clock, the loading threads given time to post back
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] showing " + activity.getClass().getName() + ", window saved to " + png);
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next != null) {
            System.out.println("[start] over it: " + next.getComponent().getClassName());
        }
        if (activity instanceof HomeActivity) {
            HomeActivity home = (HomeActivity) activity;
            StringBuilder shown = new StringBuilder();
            for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
                if (fragment.isVisible()) {
                    shown.append(' ').append(fragment.getClass().getSimpleName());
                }
            }
            System.out.println("[start] splash " + (home.splashController.isVisible() ? "showing" : "gone") + ", active fragment "
                    + home.mapViewModel.getActiveFragment().getValue() + ", fragments shown:" + shown);
            String[] names = {"search", "station", "route", "step-through"};
            BottomSheetBehavior<?>[] sheets = {home.searchSheetBehavior, home.stationSheetBehavior, home.routeSheetBehavior,
                    home.stepThroughSheetBehavior};
            StringBuilder open = new StringBuilder();
            for (int i = 0; i < sheets.length; i++) {
                if (sheets[i] != null && sheets[i].getState() != BottomSheetBehavior.STATE_HIDDEN) {
                    open.append(' ').append(names[i]).append(sheets[i].getState() == BottomSheetBehavior.STATE_COLLAPSED ? " (collapsed)" : "");
                }
            }
            System.out.println("[start] sheets showing:" + (open.length() == 0 ? " none" : open));
        }
    }
}
