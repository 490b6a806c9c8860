package app.subscription.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.onboarding.OnboardingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;

import app.AppTestSupport;
import app.transit.billing.PlayProducts;
import uk.co.mxdata.washingtonmetro.R;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionFreeTrialDialogTest {

    @Before
    public void setUp() {
        AppTestSupport.resetSingletons();
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("subscription_free_trial", true));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("subscription_free_trial", false));
    }

    @Test
    public void onboardingFreeChoiceOffersTheTrialWhichBuysThroughPlayOrIsDeclined() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        AppTestSupport.waitFor(() -> shadowOf(home.get()).peekNextStartedActivity() != null);
        Intent started = shadowOf(home.get()).getNextStartedActivity();
        home.pause();
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, started).setup().get();
        AppTestSupport.waitFor(() -> onboarding.findViewById(R.id.privacy_free_button) != null
                && onboarding.findViewById(R.id.privacy_free_button).getVisibility() == View.VISIBLE);
        PlayProducts play = PlayProducts.install(onboarding);
        List<String> events = FirebaseAnalytics.getInstance(onboarding).events;

        // the free choice, with a trial in the config, opens the trial offer with Play's trial product
        onboarding.findViewById(R.id.privacy_free_button).performClick();
        AppTestSupport.waitFor(() -> play.queries.size() == 1);
        play.answer(PlayProducts.product("v2_free_trial", BillingClient.SkuType.SUBS, "P1Y", 24_000_000, "P7D"));
        View dialog = onboarding.getSupportFragmentManager().findFragmentByTag("subscriptionDialog").getView();
        assertEquals("Try 7 days free", text(dialog, R.id.trial_upgrade_button_top_text));
        assertEquals(onboarding.getString(R.string.free_trial_per_year, "$24.00"), text(dialog, R.id.trial_upgrade_button_bottom_text));

        // taking the trial starts Play's purchase flow; Play can't be reached here: one failure reported
        events.clear();
        dialog.findViewById(R.id.trial_upgrade_button).performClick();
        AppTestSupport.waitFor(() -> events.contains("Sub_PurchaseScreen_SubFail"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Collections.frequency(events, "Sub_PurchaseScreen_SubFail"));

        // declining closes the offer and completes the onboarding as free with ads
        AppTestSupport.waitFor(() -> {
            dialog.findViewById(R.id.trial_decline_button).performClick();
            return events.contains("Welcome_Privacy_Free_Ads");
        });
        AppTestSupport.waitFor(onboarding::isFinishing);
        assertTrue(onboarding.getSharedPreferences("OnboardingPrefs", 0).getBoolean("seen_with_gdpr", false));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
