package com.melvovio.isubway.onboarding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.melvovio.isubway.app.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.AppTestSupport;
import app.subscription.ui.BillingManager;
import app.subscription.ui.TestLicence;
import app.transit.billing.PlayProducts;
import uk.co.mxdata.washingtonmetro.R;

@RunWith(RobolectricTestRunner.class)
public class OnboardingManagerTest {

    @Before
    public void setUp() {
        AppTestSupport.resetSingletons();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void lifetimeBuyerContinuesThroughOnboardingAndIsReportedAsLifetime() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        AppTestSupport.waitFor(() -> shadowOf(home.get()).peekNextStartedActivity() != null);
        Intent started = shadowOf(home.get()).getNextStartedActivity();
        // the user's lifetime purchase (an in-app product) is loaded while the onboarding opens
        TestLicence licence = new TestLicence();
        BillingManager.init(home.get(), licence.licenceKey());
        AppTestSupport.waitFor(() -> BillingManager.getInstance().state == BillingManager.BillingState.STATE_READY);
        PlayProducts play = PlayProducts.install(home.get());
        TestLicence.deliver(TestLicence.OK, licence.purchase("lifetime_subscription", false));
        home.pause();

        // the privacy step offers only "continue"
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, started).setup().get();
        AppTestSupport.waitFor(() -> onboarding.findViewById(R.id.existing_subscriber_consent_button) != null
                && onboarding.findViewById(R.id.existing_subscriber_consent_button).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, onboarding.findViewById(R.id.privacy_free_button).getVisibility());
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(onboarding);
        analytics.events.clear();
        onboarding.findViewById(R.id.existing_subscriber_consent_button).performClick();

        // the tier is looked up among subscriptions, then among in-app products, where Play knows it
        SkuDetails lifetime = PlayProducts.product("lifetime_subscription", BillingClient.SkuType.INAPP, null, 50_000_000, null);
        AppTestSupport.waitFor(() -> play.queries.size() == 1);
        play.answer(lifetime);
        AppTestSupport.waitFor(() -> play.queries.size() == 1);
        play.answer(lifetime);
        AppTestSupport.waitFor(() -> analytics.events.contains("Welcome_Completed"));
        assertEquals("lifetime", analytics.eventParams.get("Welcome_Completed").getString("paid_state"));
    }
}
