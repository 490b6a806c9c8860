package app.subscription.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.billing.SubscriptionTermsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import app.AppTestSupport;
import app.transit.billing.PlayProducts;
import uk.co.mxdata.washingtonmetro.R;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionUpsellDialogTest {
    private static final String TIERS = "{\"left\":{\"android_id\":\"v2_weekly\",\"analytic_product_id\":\"1W\"},"
            + "\"center\":{\"android_id\":\"v2_annual\",\"analytic_product_id\":\"12M\",\"show_monthly_breakdown\":true},"
            + "\"right\":{\"android_id\":\"v2_monthly\",\"analytic_product_id\":\"1M\"}}";
    private java.util.List<String> events;

    @Before
    public void setUp() {
        AppTestSupport.resetSingletons();
        AppTestSupport.markOnboardingSeen();
    }

    @After
    public void tearDown() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("subscription_screen_format", ""));
    }

    @Test
    public void upsellShowsDefaultTiersStartsThePurchaseAndReportsAFailureOnce() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        events = FirebaseAnalytics.getInstance(home).events;
        AppTestSupport.waitFor(() -> BillingManager.getInstance().state == BillingManager.BillingState.STATE_READY
                && home.subscriptionUpsellBanner.getVisibility() == View.VISIBLE);
        PlayProducts play = PlayProducts.install(home);
        home.findViewById(R.id.subscription_upsell_button).performClick();
        AppTestSupport.waitFor(() -> dialog(home) != null && dialog(home).getView() != null);
        View view = dialog(home).getView();

        // no tier config: the default products are asked for, subscriptions first, then the in-app one
        AppTestSupport.waitFor(() -> play.queries.size() == 1);
        SkuDetails annual = PlayProducts.product("v2_annual", BillingClient.SkuType.SUBS, "P1Y", 24_000_000, null);
        SkuDetails monthly = PlayProducts.product("v2_monthly", BillingClient.SkuType.SUBS, "P1M", 3_000_000, null);
        SkuDetails lifetime = PlayProducts.product("lifetime_subscription", BillingClient.SkuType.INAPP, null, 50_000_000, null);
        play.answer(annual, monthly, lifetime);
        AppTestSupport.waitFor(() -> play.queries.size() == 1);
        play.answer(annual, monthly, lifetime);
        AppTestSupport.waitFor(() -> view.findViewById(R.id.sub_upgrade_button).getVisibility() == View.VISIBLE);
        assertEquals("$50.00", tierText(view, R.id.button_left, R.id.tier_title_text));
        assertEquals("$24.00", tierText(view, R.id.button_center, R.id.tier_title_text));
        assertEquals("$2.00", tierText(view, R.id.button_center, R.id.tier_monthly_price_text));
        assertEquals("$3.00", tierText(view, R.id.button_right, R.id.tier_title_text));
        // the terms open in their own screen, which closes again
        view.findViewById(R.id.subscription_terms_text).performClick();
        Intent terms = shadowOf(home).getNextStartedActivity();
        assertEquals(SubscriptionTermsActivity.class.getName(), terms.getComponent().getClassName());
        SubscriptionTermsActivity termsScreen = Robolectric.buildActivity(SubscriptionTermsActivity.class, terms).setup().get();
        termsScreen.toolbar.getChildAt(0).performClick();
        assertTrue(termsScreen.isFinishing());

        Button upgrade = view.findViewById(R.id.sub_upgrade_button);
        assertEquals(home.getString(R.string.upgrade_now), upgrade.getText().toString());

        // the purchase of the selected (annual) tier goes to the BillingClient, which can't reach Play: one failure
        events.clear();
        upgrade.performClick();
        AppTestSupport.waitFor(() -> upgrade.getVisibility() == View.VISIBLE);
        AppTestSupport.waitFor(() -> home.getString(R.string.try_again).equals(upgrade.getText().toString()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Collections.frequency(events, "Sub_PurchaseScreen_SubFail"));
        assertFalse(FirebaseAnalytics.getInstance(home).eventParams.get("Sub_PurchaseScreen_SubFail").getBoolean("cancelled"));

        // the user backing out of Play's purchase sheet is one cancelled failure
        events.clear();
        TestLicence.deliver(BillingClient.BillingResponseCode.USER_CANCELED, null);
        assertEquals(1, Collections.frequency(events, "Sub_PurchaseScreen_SubFail"));
        assertTrue(FirebaseAnalytics.getInstance(home).eventParams.get("Sub_PurchaseScreen_SubFail").getBoolean("cancelled"));
    }

    @Test
    public void configuredTiersWithNoneSelectedShowPlayPricesAndATierIsBoughtOnItsSecondTap() throws Exception {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("subscription_screen_format", TIERS));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppTestSupport.waitFor(() -> BillingManager.getInstance().state == BillingManager.BillingState.STATE_READY
                && home.subscriptionUpsellBanner.getVisibility() == View.VISIBLE);
        PlayProducts play = PlayProducts.install(home);
        home.findViewById(R.id.subscription_upsell_button).performClick();

        // the configured products, all subscriptions: one query
        AppTestSupport.waitFor(() -> play.queries.size() == 1);
        play.answer(PlayProducts.product("v2_weekly", BillingClient.SkuType.SUBS, "P1W", 1_000_000, null),
                PlayProducts.product("v2_annual", BillingClient.SkuType.SUBS, "P1Y", 24_000_000, null),
                PlayProducts.product("v2_monthly", BillingClient.SkuType.SUBS, "P1M", 3_000_000, null));
        View view = dialog(home).getView();
        AppTestSupport.waitFor(() -> view.findViewById(R.id.sub_upgrade_button).getVisibility() == View.VISIBLE);
        assertEquals("$1.00", tierText(view, R.id.button_left, R.id.tier_title_text));
        assertEquals("$24.00", tierText(view, R.id.button_center, R.id.tier_title_text));
        assertEquals("$2.00", tierText(view, R.id.button_center, R.id.tier_monthly_price_text));
        assertEquals("$3.00", tierText(view, R.id.button_right, R.id.tier_title_text));

        // nothing selected: upgrade buys nothing; the first tap on a tier selects it, the second buys it
        List<String> events = FirebaseAnalytics.getInstance(home).events;
        events.clear();
        view.findViewById(R.id.sub_upgrade_button).performClick();
        Thread.sleep(400); // the screen takes one tap per 300 ms
        view.findViewById(R.id.button_right).performClick();
        AppTestSupport.waitFor(() -> true);
        assertFalse(events.contains("Sub_PurchaseScreen_SubFail"));
        view.findViewById(R.id.button_right).performClick();
        AppTestSupport.waitFor(() -> events.contains("Sub_PurchaseScreen_SubFail"));
        assertEquals("1M", FirebaseAnalytics.getInstance(home).eventParams.get("Sub_PurchaseScreen_SubFail").getString("product"));
    }

    private static BaseSubscriptionFragment dialog(HomeActivity home) {
        return (BaseSubscriptionFragment) home.getSupportFragmentManager().findFragmentByTag("subscriptionDialog");
    }

    private static String tierText(View root, int tier, int text) {
        return ((TextView) root.findViewById(tier).findViewById(text)).getText().toString();
    }
}
