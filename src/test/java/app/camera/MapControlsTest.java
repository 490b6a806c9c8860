package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.app.HomeScreen;

import app.AppTestSupport;
import app.cluster.Cluster;
import app.journey.TransitNetwork;
import app.recents.RecentsViewModel;
import uk.co.mxdata.washingtonmetro.R;

/** The floating controls of both maps: the map switch, "Get here" and its time. */
@RunWith(RobolectricTestRunner.class)
public class MapControlsTest {

    @Test
    public void switchingMapsKeepsTheSelectedStation() {
        HomeActivity home = HomeMaps.start();
        MapFragment network = HomeMaps.network(home);
        GeoMapFragment geo = HomeMaps.geo(home);
        assertTrue(geo.isHidden());
        HomeMaps.select(home, null, "A03");

        network.switchButton.performClick();
        HomeMaps.idle(500);
        assertFalse(geo.isHidden());
        assertTrue(network.isHidden());
        TransitNetwork.Cluster a03 = home.routeViewModel.getClusters().getValue().findClusterById("A03");
        assertEquals(new LatLng(a03.latitude, a03.longitude), geo.googleMap.getCameraPosition().target);

        HomeMaps.select(home, null, "C04");
        geo.switchButton.performClick();
        HomeMaps.idle(500);
        assertTrue(geo.isHidden());
        assertFalse(network.isHidden());
        assertEquals("javascript:Melvovio.Map.locateStation('C04')", HomeMaps.lastScript(network));
    }

    @Test
    public void getHereAsksForLocationAndARefusalIsRememberedAndOpensSearch() {
        HomeActivity home = HomeMaps.start();
        HomeMaps.network(home).getHereCard.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(4384, request.requestCode);

        home.onRequestPermissionsResult(4384, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        HomeMaps.idle(500);
        assertTrue(home.getSharedPreferences("LOCATION", Context.MODE_PRIVATE).getBoolean("neveragain", false));
        assertEquals("search", home.mapViewModel.getActiveFragment().getValue());
    }

    @Test
    public void withALocationTheStartFindsTheNearestStationTheCardTellsHowLongAndGetHereStartsThere() {
        Application app = HomeScreen.prepare(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location dupontCircle = new Location(LocationManager.GPS_PROVIDER);
        dupontCircle.setLatitude(38.9096);
        dupontCircle.setLongitude(-77.0434);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(dupontCircle);
        HomeActivity home = HomeScreen.launch(HomeScreen.launcher()).get();
        HomeScreen.run(() -> "A03".equals(home.routeViewModel.getToName()));
        assertEquals(RecentsViewModel.LookupState.FOUND, home.mapViewModel.getLookupState().getValue());

        // another station's card, shown again when the About drawer is left, says how long it takes to get there
        MapFragment network = HomeMaps.network(home);
        HomeMaps.select(home, null, "C04");
        HomeScreen.run(() -> network.getHereCard.getVisibility() == View.VISIBLE);
        home.mapAboutButton.performClick();
        HomeScreen.run(home.navigator::isRightDrawerOpen);
        home.onBackPressed();
        HomeScreen.run(() -> network.getHereTime.getVisibility() == View.VISIBLE);
        int mins = home.routeViewModel.computeRoute(new Cluster("A03"), new Cluster("C04")).getDurationMins();
        assertEquals(home.getString(R.string.in_x_mins, mins), network.getHereTime.getText().toString());

        network.getHereCard.performClick();
        HomeScreen.run(() -> "A03".equals(home.routeViewModel.getFromName()));
        assertEquals("C04", home.routeViewModel.getToName());
        AppTestSupport.settle();
    }

    private static int margin(View view) {
        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin;
    }

    @Test
    public void theSwitchButtonRisesWithTheRouteCardAtMostHalfWayAndDropsWhenItCloses() {
        HomeActivity home = HomeMaps.start();
        MapFragment network = HomeMaps.network(home);
        int low = margin(network.switchButton);
        HomeMaps.select(home, "F05", "A03");
        HomeMaps.run(() -> margin(network.switchButton) > low);
        // the route card rises past half the screen: the button stops there
        int half = home.mapViewModel.getStopCount().getValue() / 2;
        assertTrue(home.mapViewModel.getStopCount().getValue() - home.mapViewModel.getRouteSheetTop().getValue() > half);
        assertEquals(half + low, margin(network.switchButton));

        HomeMaps.select(home, null, null);
        HomeMaps.run(() -> margin(network.switchButton) == low);
    }
}
