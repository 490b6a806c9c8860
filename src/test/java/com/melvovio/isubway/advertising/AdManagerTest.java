package com.melvovio.isubway.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.melvovio.advertising.MelvovioBanner;
import com.melvovio.isubway.app.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.AppTestSupport;
import h.j.ads.AdConfig;
import h.j.ads.CampaignState;
import h.j.ads.GdprConsent;
import h.j.ads.InterstitialCampaign;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private static final String REQUEST = "Ads_Interstitial_Request";

    @Before
    public void setUp() {
        AppTestSupport.resetSingletons();
        AppTestSupport.markOnboardingSeen();
        GdprConsent.getInstance().saveConsentGrant(RuntimeEnvironment.getApplication(), false);
        config("true", "30");
    }

    @After
    public void tearDown() {
        config("false", "30");
    }

    @Test
    public void unpaidStartPlacesARefreshedBannerAndShowsTheInterstitialOnlyAfterItsBackOff() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        AppTestSupport.waitFor(() -> home.adBanner != null);
        // the ad settings from remote config; no back-off key: two hours
        assertEquals("banner", AdConfig.mopubBannerId);
        assertEquals("interstitial", AdConfig.mopubInterstitialId);
        assertEquals(7200, AdConfig.interstitialBackOff);

        // the banner sits in ad_banner_layout and reloads every 30 s
        MelvovioBanner banner = home.adBanner;
        assertEquals(30, banner.refreshSeconds);
        AppTestSupport.waitFor(() -> banner.adView.getParent() == home.adBannerLayout);
        assertTrue(banner.handler.hasCallbacks(banner.refreshTask));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(banner.handler.hasCallbacks(banner.refreshTask));

        // first launch: the back-off starts now, no interstitial
        SharedPreferences campaign = home.getSharedPreferences(InterstitialCampaign.PREFS_NAME, 0);
        AppTestSupport.waitFor(() -> campaign.getLong("LAST_CAMPAIGN_TIME", 0) != 0);
        List<String> events = FirebaseAnalytics.getInstance(home).events;
        events.clear();
        // back in the foreground within the back-off: none
        reopen(controller, campaign, 7000);
        assertFalse(events.contains(REQUEST));
        // after the back-off: one is asked for
        reopen(controller, campaign, 7201);
        AppTestSupport.waitFor(() -> events.contains(REQUEST));

        // while the onboarding holds the interstitials: none
        events.clear();
        CampaignState.getInstance().suppressed = true;
        reopen(controller, campaign, 7201);
        assertFalse(events.contains(REQUEST));
        // in the background the campaign state reads paused
        controller.pause();
        assertTrue(CampaignState.getInstance().paused);
    }

    /** The app goes to the background and comes back, its last interstitial the given seconds ago. */
    private static void reopen(ActivityController<HomeActivity> controller, SharedPreferences campaign, long secondsAgo) {
        controller.pause();
        campaign.edit().putLong("LAST_CAMPAIGN_TIME", System.currentTimeMillis() - secondsAgo * 1000).commit();
        controller.resume();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertFalse(CampaignState.getInstance().paused);
    }

    private static void config(String manualRefresh, String refreshSeconds) {
        Map<String, Object> values = new HashMap<>();
        values.put("ad_banner_manual_refresh_enabled", manualRefresh);
        values.put("ad_banner_refresh_seconds", refreshSeconds);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(values);
    }
}
