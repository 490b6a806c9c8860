package com.melvovio.isubway.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.melvovio.isubway.app.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.AppTestSupport;
import app.onboarding.OnboardingLocationFragment;
import app.onboarding.PrivacyFragment;
import app.onboarding.WebPageFragment;
import h.j.ads.GdprConsent;
import uk.co.mxdata.washingtonmetro.R;

@RunWith(RobolectricTestRunner.class)
public class OnboardingActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.resetSingletons();
        InneractiveAdManager.gdprConsent = null;
    }

    @Test
    public void firstStartRunsTheOnboardingOnceAndReturnsHome() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        AppTestSupport.waitFor(() -> shadowOf(home.get()).peekNextStartedActivity() != null);
        Intent started = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), started.getComponent().getClassName());
        home.pause();

        ActivityController<OnboardingActivity> controller = Robolectric.buildActivity(OnboardingActivity.class, started).setup();
        OnboardingActivity onboarding = controller.get();
        // location step: allow asks for the permission, the system grants it
        assertTrue(fragment(onboarding) instanceof OnboardingLocationFragment);
        onboarding.findViewById(R.id.allow_button).performClick();
        assertEquals(3456, shadowOf(onboarding).getLastRequestedPermission().requestCode);
        shadowOf(onboarding).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        onboarding.onRequestPermissionsResult(3456, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        AppTestSupport.waitFor(() -> fragment(onboarding) instanceof PrivacyFragment);

        // privacy step: billing is ready and unpaid, so the free and VIP choices show; the terms open and close
        AppTestSupport.waitFor(() -> onboarding.findViewById(R.id.privacy_free_button).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, onboarding.findViewById(R.id.privacy_vip_button).getVisibility());
        TextView message = onboarding.findViewById(R.id.message);
        ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class)[0].onClick(message);
        AppTestSupport.waitFor(() -> fragment(onboarding) instanceof WebPageFragment);
        View close = onboarding.findViewById(R.id.onboarding_url_toolbar);
        ((Toolbar) close).getChildAt(0).performClick();
        assertTrue(fragment(onboarding) instanceof PrivacyFragment);

        // the free choice (no free trial in the config) completes the onboarding
        onboarding.findViewById(R.id.privacy_free_button).performClick();
        AppTestSupport.waitFor(onboarding::isFinishing);
        assertTrue(onboarding.getSharedPreferences("OnboardingPrefs", 0).getBoolean("seen_with_gdpr", false));
        // the consent is recorded with its date and passed to the ad SDKs
        AppTestSupport.waitFor(() -> GdprConsent.getInstance().hasConsent(onboarding));
        assertTrue(GdprConsent.getInstance().getConsentDate(onboarding).matches("\\d\\d-\\d\\d-\\d{4} .*"));
        AppTestSupport.waitFor(() -> Boolean.TRUE.equals(InneractiveAdManager.gdprConsent));

        // back on the home screen, and a later start shows no onboarding
        controller.pause().stop().destroy();
        home.resume();
        AppTestSupport.waitFor(() -> home.get().adBanner != null);
        assertFalse(onboardingStarted(home.get()));
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppTestSupport.waitFor(() -> again.adBanner != null);
        assertFalse(onboardingStarted(again));
    }

    @Test
    public void approximateLocationAloneEndsTheLocationStep() {
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        onboarding.findViewById(R.id.allow_button).performClick();
        shadowOf(onboarding).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        onboarding.onRequestPermissionsResult(3456, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        AppTestSupport.waitFor(() -> fragment(onboarding) instanceof PrivacyFragment);
    }

    private static boolean onboardingStarted(HomeActivity home) {
        for (Intent intent; (intent = shadowOf(home).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(OnboardingActivity.class.getName())) {
                return true;
            }
        }
        return false;
    }

    private static Fragment fragment(OnboardingActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
