package com.melvovio.isubway.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.melvovio.isubway.onboarding.OnboardingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.camera.MapFragment;
import app.home.ui.SplashScreen;
import uk.co.mxdata.washingtonmetro.R;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityStartTest {

    @Test
    public void aFirstStartShowsTheSplashRunsTheOnboardingAndEndsOnTheHomeScreen() {
        HomeScreen.prepare(false);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, HomeScreen.launcher()).create();
        HomeActivity activity = home.get();
        SplashScreen splash = activity.splashController;
        assertTrue(splash.isVisible());
        // Android hides an activity's window once another activity covers it (Robolectric does not): done here as the
        // onboarding starts, so the splash's looping animation waits as it would on a device
        View window = activity.getWindow().getDecorView();
        splash.linesAnimation.addAnimatorUpdateListener(animation -> {
            if (window.getVisibility() == View.VISIBLE && shadowOf(activity).peekNextStartedActivity() != null) {
                window.setVisibility(View.INVISIBLE);
            }
        });
        home.start().postCreate(null).resume().visible();

        // the network is loaded under the splash, which then stops at its pause point for the onboarding
        HomeScreen.run(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(splash.isVisible());
        assertTrue(splash.reachedPausePoint);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), started.getComponent().getClassName());
        home.pause().stop();

        // the user skips the location step and takes the free version
        ActivityController<OnboardingActivity> onboarding = Robolectric.buildActivity(OnboardingActivity.class, started).setup();
        onboarding.get().findViewById(R.id.skip_button).performClick();
        HomeScreen.run(() -> onboarding.get().findViewById(R.id.privacy_free_button) != null
                && onboarding.get().findViewById(R.id.privacy_free_button).getVisibility() == View.VISIBLE);
        onboarding.get().findViewById(R.id.privacy_free_button).performClick();
        HomeScreen.run(onboarding.get()::isFinishing);

        // back at the home activity the splash resumes and ends on the home screen
        onboarding.pause();
        home.restart().resume();
        window.setVisibility(View.VISIBLE);
        onboarding.stop().destroy();
        HomeScreen.run(() -> HomeScreen.showsHome(activity));
        MapFragment map = (MapFragment) activity.getSupportFragmentManager().findFragmentByTag("melvovioMap");
        assertTrue(map.isVisible());
        assertEquals(View.VISIBLE, activity.mapFromToBox.getVisibility());
        assertEquals(activity.getString(R.string.where_to), activity.staticSearchText.getText().toString());
        assertEquals(View.VISIBLE, activity.mapShortcutsButton.getVisibility());
        assertEquals(View.VISIBLE, activity.mapAboutButton.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aSubscriberWhosePurchaseHasLapsedIsShownTheOnboardingAgain() {
        HomeScreen.prepare(true).getSharedPreferences("OnboardingPrefs", 0).edit().putBoolean("seen_as_sub", true).commit();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, HomeScreen.launcher()).setup().get();
        HomeScreen.run(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(OnboardingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
