package com.melvovio.isubway.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Collections;

import app.camera.MapFragment;
import app.cluster.Cluster;
import app.recents.RouteViewModel;
import app.subscription.ui.BillingManager;
import uk.co.mxdata.washingtonmetro.R;

@RunWith(RobolectricTestRunner.class)
public class HomeChromeTest {

    @Test
    public void theStepByStepGuideSwapsTheSearchBoxForItsButtonsUntilItIsLeft() {
        HomeActivity activity = HomeScreen.start();
        RouteViewModel.RouteSelection route = activity.routeViewModel.copySelection();
        route.from = new Cluster("B03");
        route.to = new Cluster("A01");
        activity.routeViewModel.getSelection().setValue(route);
        HomeScreen.run(() -> "route".equals(activity.mapViewModel.getActiveFragment().getValue())
                && activity.routeViewModel.getRouteResult().getValue() != null);

        MapFragment map = (MapFragment) activity.getSupportFragmentManager().findFragmentByTag("melvovioMap");
        map.goButtonCard.performClick();
        HomeScreen.run(() -> activity.mapFromToBox.getVisibility() == View.INVISIBLE);
        assertEquals("stepthrough", activity.mapViewModel.getActiveFragment().getValue());
        assertEquals(View.VISIBLE, activity.stepThroughButtons.getVisibility());
        assertEquals(View.INVISIBLE, activity.mapAboutButton.getVisibility());
        assertEquals(View.INVISIBLE, activity.mapShortcutsButton.getVisibility());

        activity.stepThroughBackButton.performClick();
        HomeScreen.run(() -> activity.stepThroughButtons.getVisibility() == View.GONE);
        assertEquals("route", activity.mapViewModel.getActiveFragment().getValue());
        assertEquals(View.VISIBLE, activity.mapFromToBox.getVisibility());
        assertEquals(View.VISIBLE, activity.mapAboutButton.getVisibility());
    }

    @Test
    public void anUnpaidUserGetsTheBannerAndTheUpsellPlacedClearOfTheBarsAndTheKeyboard() {
        HomeActivity activity = HomeScreen.start();
        HomeScreen.run(() -> activity.adBanner != null);
        assertSame(activity.adBannerLayout, activity.adBanner.adView.getParent());
        HomeScreen.run(() -> activity.subscriptionUpsellBanner.getVisibility() == View.VISIBLE);

        // the system's bars: the search box moves below the status bar, the ads above the navigation bar
        ViewCompat.dispatchApplyWindowInsets(activity.findViewById(R.id.main_root_view), new WindowInsetsCompat.Builder()
                .setSystemWindowInsets(Insets.of(0, 24, 0, 48)).build());
        HomeScreen.idle(100);
        int halfMargin = activity.getResources().getDimensionPixelSize(R.dimen.vertical_half_margin);
        assertEquals(halfMargin + 24, ((RelativeLayout.LayoutParams) activity.mapFromToBox.getLayoutParams()).topMargin);
        // the keyboard comes up (its height as the keyboard observer reports it): the ads ride above it
        activity.mapViewModel.getKeyboardHeight().setValue(300);
        HomeScreen.idle(100);
        assertEquals(48, activity.navigationColourBlock.getLayoutParams().height);
        assertEquals(300 - 48, ((RelativeLayout.LayoutParams) activity.advertArea.getLayoutParams()).bottomMargin);

        activity.subscriptionUpsellButton.performClick();
        HomeScreen.run(() -> activity.getSupportFragmentManager().findFragmentByTag("subscriptionDialog") != null);
    }

    @Test
    public void aPayingUserHasNeitherBannerNorUpsell() throws Exception {
        HomeActivity activity = HomeScreen.start();
        HomeScreen.run(() -> activity.subscriptionUpsellBanner.getVisibility() == View.VISIBLE);

        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String licence = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        BillingManager.init(activity, Base64.encodeToString(licence.getBytes(), Base64.NO_WRAP));
        String json = "{\"orderId\":\"GPA.1\",\"packageName\":\"uk.co.mxdata.washingtonmetro\",\"productId\":\"v2_annual\","
                + "\"purchaseTime\":1700000000000,\"purchaseState\":0,\"purchaseToken\":\"token-1\",\"acknowledged\":true}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(json.getBytes());
        Purchase purchase = new Purchase(json, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
        BillingManager.getInstance().billingHelper.onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(purchase));

        HomeScreen.run(() -> activity.subscriptionUpsellBanner.getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.adBannerLayout.getVisibility());
        assertTrue(BillingManager.getInstance().hasPurchases());
    }

    @Test
    public void aRefusedLocationPermissionIsRememberedAndTheSearchOpensInstead() {
        HomeActivity activity = HomeScreen.start();
        MapFragment map = (MapFragment) activity.getSupportFragmentManager().findFragmentByTag("melvovioMap");
        map.getHereCard.performClick();
        assertEquals(4384, shadowOf(activity).getLastRequestedPermission().requestCode);

        activity.onRequestPermissionsResult(4384,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(activity.getSharedPreferences("LOCATION", 0).getBoolean("neveragain", false));
        HomeScreen.run(() -> "search".equals(activity.mapViewModel.getActiveFragment().getValue()));
    }
}
