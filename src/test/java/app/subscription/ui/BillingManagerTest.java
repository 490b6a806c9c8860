package app.subscription.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melvovio.isubway.advertising.AdManager;
import com.melvovio.isubway.app.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import app.AppTestSupport;
import h.j.ads.CampaignState;
import h.j.ads.GdprConsent;
import h.j.ads.InterstitialCampaign;
import uk.co.mxdata.washingtonmetro.R;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    @Before
    public void setUp() {
        AppTestSupport.resetSingletons();
        AppTestSupport.markOnboardingSeen();
        GdprConsent.getInstance().saveConsentGrant(RuntimeEnvironment.getApplication(), false);
    }

    @Test
    public void startsUnpaidAndAVerifiedPurchaseMakesTheUserVip() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        BillingManager billing = BillingManager.getInstance();
        AppTestSupport.waitFor(() -> billing.state == BillingManager.BillingState.STATE_READY && home.adBanner != null
                && home.findViewById(R.id.about_sub_upgrade) != null);
        // unpaid: ads on, the upgrade offered, no VIP chip
        assertFalse(billing.hasPurchases());
        assertFalse(AdManager.adsDisabled);
        assertEquals(View.VISIBLE, home.adBannerLayout.getVisibility());
        assertEquals(View.VISIBLE, home.subscriptionUpsellBanner.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.about_sub_upgrade).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.vip_state_chip).getVisibility());

        // a purchase signed with the test's own licence key arrives through the billing listener
        TestLicence licence = new TestLicence();
        BillingManager.init(home, licence.licenceKey());
        AppTestSupport.waitFor(() -> billing.state == BillingManager.BillingState.STATE_READY);
        TestLicence.deliver(TestLicence.OK, licence.purchase("v2_annual", true));
        AppTestSupport.waitFor(() -> AdManager.adsDisabled);
        assertTrue(billing.hasPurchases());
        assertEquals(View.GONE, home.adBannerLayout.getVisibility());
        assertEquals(View.GONE, home.subscriptionUpsellBanner.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.about_sub_upgrade).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.about_sub_manage).getVisibility());

        // and no interstitial, though its back-off has long passed
        assertTrue(CampaignState.getInstance().blocked);
        List<String> events = FirebaseAnalytics.getInstance(home).events;
        events.clear();
        controller.pause();
        home.getSharedPreferences(InterstitialCampaign.PREFS_NAME, 0).edit().putLong("LAST_CAMPAIGN_TIME", 1).commit();
        controller.resume();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(events.contains("Ads_Interstitial_Request"));
    }
}
