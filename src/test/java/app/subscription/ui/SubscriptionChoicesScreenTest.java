package app.subscription.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.melvovio.isubway.app.HomeActivity;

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
public class SubscriptionChoicesScreenTest {
    private static final String TIERS = "{\"left\":{\"android_id\":\"v2_weekly\",\"analytic_product_id\":\"1W\"},"
            + "\"center\":{\"android_id\":\"v2_annual\",\"analytic_product_id\":\"12M\",\"show_monthly_breakdown\":true},"
            + "\"right\":{\"android_id\":\"v2_monthly\",\"analytic_product_id\":\"1M\"}}";

    @Before
    public void setUp() {
        AppTestSupport.resetSingletons();
        AppTestSupport.markOnboardingSeen();
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("subscription_screen_format", TIERS));
    }

    @After
    public void tearDown() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("subscription_screen_format", ""));
    }

    @Test
    public void configuredTiersWithNoneSelectedShowPlayPricesAndATierIsBoughtOnItsSecondTap() throws Exception {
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
        View view = ((BaseSubscriptionFragment) home.getSupportFragmentManager().findFragmentByTag("subscriptionDialog")).getView();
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

    private static String tierText(View root, int tier, int text) {
        return ((TextView) root.findViewById(tier).findViewById(text)).getText().toString();
    }
}
