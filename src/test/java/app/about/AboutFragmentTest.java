package app.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.melvovio.isubway.app.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.AppTestSupport;
import app.healthcheck.HealthcheckManager;
import app.subscription.ui.BillingManager;
import server.SpsServer;
import uk.co.mxdata.washingtonmetro.R;

@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

    @Before
    public void setUp() {
        AppTestSupport.resetSingletons();
        BillingManager.instance = null;
        FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).events.clear();
    }

    @After
    public void tearDown() throws Exception {
        closeHome();
    }

    /** The home screen after the onboarding was seen, with the About drawer loaded into the right container. */
    public static HomeActivity startHome() {
        AppTestSupport.markOnboardingSeen();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        started.add(controller);
        HomeActivity activity = controller.get();
        AppTestSupport.waitFor(() -> about(activity) != null && about(activity).getView() != null);
        return activity;
    }

    static final List<ActivityController<HomeActivity>> started = new ArrayList<>();

    /** Closes the home screens a test started (their cards stop refreshing) and waits for the server to settle. */
    public static void closeHome() throws Exception {
        givePushToken(null);
        for (ActivityController<HomeActivity> controller : started) {
            controller.pause().stop().destroy();
        }
        started.clear();
        // the next test's process start must not find billing known already (it would send a health check)
        HealthcheckManager.instance = null;
        // calls still under way reach the server stand-in before the next test
        int seen;
        do {
            seen = SpsServer.requests.size();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (seen != SpsServer.requests.size());
    }

    public static AboutFragment about(HomeActivity activity) {
        Fragment right = activity.getSupportFragmentManager().findFragmentById(R.id.right_container);
        return right instanceof AboutFragment ? (AboutFragment) right : null;
    }

    /** An app that takes mailto: links (a mail app on the device). */
    static void installMailApp() {
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
    }

    /**
     * The push token Play services has handed to the app, kept in firebase-iid's token store (Play services is not
     * here to hand one out; the store is static in the library, so it is reached through the library's instance).
     */
    static void givePushToken(String token) throws Exception {
        FirebaseInstanceId.getInstance();
        Field storeField = FirebaseInstanceId.class.getDeclaredField("store");
        storeField.setAccessible(true);
        Object store = storeField.get(null);
        Field prefsField = store.getClass().getDeclaredField("store");
        prefsField.setAccessible(true);
        SharedPreferences tokens = (SharedPreferences) prefsField.get(store);
        if (token == null) {
            // the store outlives the test's application: later tests start without a token
            tokens.edit().remove("|T|000000000000|*").commit();
            return;
        }
        tokens.edit().putString("|T|000000000000|*", "{\"token\":\"" + token
                + "\",\"appVersion\":\"1\",\"timestamp\":" + System.currentTimeMillis() + "}").commit();
    }

    static Intent nextStarted(HomeActivity activity) {
        ShadowActivity shadow = shadowOf(activity);
        AppTestSupport.waitFor(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    @Test
    public void aboutShowsTheVersionsAndHelpMailsTheSupportAddressFromRemoteConfig() throws Exception {
        installMailApp();
        HomeActivity activity = startHome();
        givePushToken("token-1");
        String address = FirebaseRemoteConfig.getInstance().getString("support_email");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("support_email", "help@metro.example"));
        View about = about(activity).getView();
        assertEquals("Version 1.0 (1)", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        assertEquals("Map version 4.1", ((TextView) about.findViewById(R.id.about_map_version)).getText().toString());

        about.findViewById(R.id.about_button_help).performClick();
        Intent mail = nextStarted(activity);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("support_email", address));
        assertEquals("help@metro.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Key: token-1"));
    }

    @Test
    public void privacyAndTermsOpenInTheInAppWebViewAndExitBack() {
        HomeActivity activity = startHome();
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        int[] buttons = {R.id.about_button_privacy, R.id.about_button_terms};
        String[] urls = {"https://washington.isubway.app/privacy", "https://washington.isubway.app/terms"};
        String[] ids = {"About_Privacy", "About_Terms"};
        for (int i = 0; i < 2; i++) {
            about(activity).getView().findViewById(buttons[i]).performClick();
            AppTestSupport.waitFor(() -> page(activity) != null && page(activity).isResumed());
            View page = page(activity).getView();
            assertEquals(urls[i], shadowOf((WebView) page.findViewById(R.id.about_url_webview)).getLastLoadedUrl());
            assertTrue(analytics.events.contains(ids[i]));

            Toolbar toolbar = page.findViewById(R.id.about_url_toolbar);
            assertEquals(activity.getString(i == 0 ? R.string.privacy_policy : R.string.terms_and_conditions), toolbar.getTitle());
            for (int c = 0; c < toolbar.getChildCount(); c++) {
                if (toolbar.getChildAt(c) instanceof ImageButton) {
                    toolbar.getChildAt(c).performClick();
                }
            }
            AppTestSupport.waitFor(() -> about(activity) != null && about(activity).isResumed());
            assertTrue(analytics.events.contains(ids[i] + "_Exit"));
        }
    }

    static Fragment page(HomeActivity activity) {
        Fragment right = activity.getSupportFragmentManager().findFragmentById(R.id.right_container);
        return right instanceof AboutUrlFragment ? right : null;
    }

    @Test
    public void theAnalyticsSwitchIsKeptAndCrashlyticsFollowsIt() {
        HomeActivity activity = startHome();
        Switch toggle = about(activity).getView().findViewById(R.id.analytics_toggle);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        assertFalse(activity.getSharedPreferences("analytics", Context.MODE_PRIVATE).getBoolean("opted_in", true));
        assertFalse(FirebaseCrashlytics.getInstance().collectionEnabled);
        assertFalse(FirebaseAnalytics.getInstance(activity).collectionEnabled);

        // the next start shows the choice kept
        activity.finish();
        HomeActivity again = startHome();
        Switch toggleAgain = about(again).getView().findViewById(R.id.analytics_toggle);
        assertFalse(toggleAgain.isChecked());
        toggleAgain.performClick();
        assertTrue(FirebaseCrashlytics.getInstance().collectionEnabled);
        assertTrue(FirebaseAnalytics.getInstance(again).events.contains("About_Analytics_OptIn"));
    }

    @Test
    public void upgradeShowsWhileUnpaidAndManageOnceASubscriptionRenews() throws Exception {
        HomeActivity activity = startHome();
        View about = about(activity).getView();
        View upgrade = about.findViewById(R.id.about_sub_upgrade);
        View manage = about.findViewById(R.id.about_sub_manage);
        assertEquals(View.VISIBLE, upgrade.getVisibility());
        assertEquals(View.GONE, manage.getVisibility());
        upgrade.performClick();
        AppTestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("subscriptionDialog") != null);

        buy(activity, "v2_monthly", true);
        assertEquals(View.GONE, upgrade.getVisibility());
        assertEquals(View.VISIBLE, manage.getVisibility());
        manage.performClick();
        assertEquals(Uri.parse("https://play.google.com/store/account/subscriptions"), nextStarted(activity).getData());
    }

    @Test
    public void aLifetimePurchaseHidesBothSubscriptionButtons() throws Exception {
        HomeActivity activity = startHome();
        buy(activity, "lifetime_subscription", false);
        View about = about(activity).getView();
        assertEquals(View.GONE, about.findViewById(R.id.about_sub_upgrade).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.about_sub_manage).getVisibility());
    }

    @Test
    public void rateOpensTheStoreAndShareOffersTheStoreLink() {
        HomeActivity activity = startHome();
        View about = about(activity).getView();
        about.findViewById(R.id.rate_button).performClick();
        assertEquals(Uri.parse("market://details?id=uk.co.mxdata.washingtonmetro"), nextStarted(activity).getData());

        about.findViewById(R.id.share_button).performClick();
        Intent chooser = nextStarted(activity);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=uk.co.mxdata.washingtonmetro"));
        assertTrue(FirebaseAnalytics.getInstance(activity).events.contains("About_Main_Share"));
    }

    /**
     * A purchase made in Play: the licence key is the test's own, the purchase signed with it and handed to the
     * billing client's listener, as Play does.
     */
    static void buy(HomeActivity activity, String sku, boolean autoRenewing) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        String publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        // the app's own billing start has answered (unpaid) before the key is handed over
        AppTestSupport.waitFor(() -> BillingManager.getInstance().state == BillingManager.BillingState.STATE_READY);
        BillingManager.init(activity, Base64.encodeToString(publicKey.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        AppTestSupport.waitFor(() -> BillingManager.getInstance().state == BillingManager.BillingState.STATE_READY);
        String json = "{\"orderId\":\"GPA.1\",\"packageName\":\"uk.co.mxdata.washingtonmetro\",\"productId\":\"" + sku
                + "\",\"purchaseTime\":" + System.currentTimeMillis() + ",\"purchaseState\":0,\"purchaseToken\":\"token-" + sku
                + "\",\"autoRenewing\":" + autoRenewing + ",\"acknowledged\":true}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(json.getBytes());
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        BillingManager.getInstance().billingHelper.onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(new Purchase(json, signature)));
        assertTrue(BillingManager.getInstance().isOwned(sku));
    }
}
