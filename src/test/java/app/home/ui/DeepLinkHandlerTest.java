package app.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.auth.FirebaseAuth;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.app.HomeScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import app.account.signup.AuthManager;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkHandlerTest {

    private static Intent link(String path) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("isubwaywashington://washington.isubway.app/" + path));
    }

    @Test
    public void aLinkWithStationIdsStartsTheAppOnThatRoute() {
        HomeScreen.prepare(true);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, link("from/B03/to/A01")).setup().get();
        HomeScreen.run(() -> activity.routeViewModel.getToName() != null);
        assertEquals("B03", activity.routeViewModel.getFromName());
        assertEquals("A01", activity.routeViewModel.getToName());
        HomeScreen.run(() -> !activity.routeViewModel.getRoutes().getValue().isEmpty() && !activity.splashController.isVisible()
                && activity.routeSheetBehavior.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED);
        HomeScreen.idle(1000);
        // the route card stands over the network map: Back goes to the station card, then the map, then out of the app
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("melvovioMap"));
        assertEquals("map", activity.navigator.fragmentManager.getBackStackEntryAt(0).getName());
        assertEquals("route", activity.navigator.currentBackStackTag());
        activity.onBackPressed();
        HomeScreen.run(() -> "station".equals(activity.mapViewModel.getActiveFragment().getValue()));
        assertEquals("B03", activity.routeViewModel.getFromName());
        activity.onBackPressed();
        HomeScreen.run(() -> "map".equals(activity.mapViewModel.getActiveFragment().getValue()));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksOpenThePaywallOrReportWhatTheyCannotOpen() {
        HomeScreen.prepare(true);
        ActivityController<HomeActivity> controller = HomeScreen.launch(HomeScreen.launcher());
        HomeActivity activity = controller.get();

        controller.newIntent(link("subscription"));
        HomeScreen.run(() -> activity.getSupportFragmentManager().findFragmentByTag("subscriptionDialog") != null);

        // a link naming no station: the failure dialog
        controller.newIntent(link("station"));
        HomeScreen.run(() -> activity.getSupportFragmentManager().findFragmentByTag("notificationFailure") != null);

        // ids the network does not have are left out
        controller.newIntent(link("from/Z99/to/A01"));
        HomeScreen.idle(2000);
        assertNull(activity.routeViewModel.getFromName());
        assertEquals("A01", activity.routeViewModel.getToName());
    }

    @Test
    public void anEmailSignInLinkSignsTheUserIn() {
        HomeScreen.prepare(true);
        ActivityController<HomeActivity> controller = HomeScreen.launch(HomeScreen.launcher());
        FirebaseAuth.getInstance().signOut();
        ShadowLog.clear();
        AuthManager.getInstance().signInWithEmail(controller.get(), "ann@example.com", "Ann", new AuthManager.AuthCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
            }
        });
        String mail = ShadowLog.getLogsForTag("FirebaseAuth").get(0).msg;
        String signInLink = mail.substring(mail.indexOf("https://"));

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(signInLink)));
        HomeScreen.run(() -> FirebaseAuth.getInstance().getCurrentUser() != null);
        assertEquals("ann@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertTrue(AuthManager.getInstance().isLoggedIn());
    }
}
