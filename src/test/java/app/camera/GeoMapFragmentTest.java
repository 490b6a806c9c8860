package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.melvovio.isubway.app.HomeActivity;

import app.AppTestSupport;
import app.home.ui.HomeNavigator;
import app.startup.Startup;

@RunWith(RobolectricTestRunner.class)
public class GeoMapFragmentTest {

    private static JSONObject tag(Object o) {
        return o instanceof JSONObject ? (JSONObject) o : new JSONObject();
    }

    private static Marker station(GoogleMap map, String code) {
        return map.getMarkers().stream().filter(m -> "STATION".equals(tag(m.getTag()).optString("type"))
                && code.equals(tag(m.getTag()).optString("cluster"))).findFirst().get();
    }

    private static long count(GoogleMap map, String type) {
        return map.getMarkers().stream().filter(m -> type.equals(tag(m.getTag()).optString("type"))).count();
    }

    /** All lines have the given width, the route's lines the other. */
    private static boolean widths(GoogleMap map, float line, float route) {
        return map.getPolylines().stream().allMatch(p -> p.getWidth() == (tag(p.getTag()).optBoolean("route", false) ? route : line));
    }

    @Test
    public void theNetworkIsDrawnStationTapsSelectTheRouteIsPinnedWithTheRestFadedAndZoomRestyles() {
        HomeActivity home = HomeMaps.start();
        GeoMapFragment geo = HomeMaps.geo(home);
        GoogleMap map = geo.googleMap;
        // every line and station is drawn once the map is ready
        assertTrue(map.getPolylines().size() > 0);
        assertTrue(count(map, "STATION") > 0);
        assertEquals(0, count(map, "ROUTE"));

        map.clickMarker(station(map, "A03"));
        HomeMaps.idle(200);
        assertEquals("A03", home.routeViewModel.getToName());
        map.clickMarker(station(map, "F05"));
        HomeMaps.idle(200);
        assertEquals("F05", home.routeViewModel.getFromName());

        // the route: pins at its ends, its lines on top, the stations off it faded
        HomeMaps.run(() -> count(map, "ROUTE") >= 2);
        AppTestSupport.waitForCameraToSettle(map);
        assertTrue(map.getPolylines().stream().anyMatch(p -> tag(p.getTag()).optBoolean("route", false)));
        assertEquals(3, tag(station(map, "C04").getTag()).optInt("selectedstate"));

        // far out: only the route's pins stay, lines get thin; near: lines get wide
        map.moveCameraByGesture(CameraUpdateFactory.newLatLngZoom(map.getCameraPosition().target, 11f));
        HomeMaps.run(() -> !station(map, "C04").isVisible() && widths(map, 12f, 20f));
        assertTrue(map.getMarkers().stream().filter(m -> "ROUTE".equals(tag(m.getTag()).optString("type"))).allMatch(Marker::isVisible));
        map.moveCameraByGesture(CameraUpdateFactory.newLatLngZoom(map.getCameraPosition().target, 15f));
        HomeMaps.run(() -> station(map, "C04").isVisible() && widths(map, 20f, 26f));
    }

    @Test
    public void stationTapsOnEitherMapAreIgnoredWhileSearchIsOpen() {
        HomeActivity home = HomeMaps.start();
        MapFragment network = HomeMaps.network(home);
        HomeMaps.loadPage(network);
        ((HomeNavigator) Startup.instance.config).showSearch();
        HomeMaps.idle(1000);
        assertEquals("search", home.mapViewModel.getActiveFragment().getValue());

        HomeMaps.tap(network, "A03");
        GoogleMap map = HomeMaps.geo(home).googleMap;
        map.clickMarker(station(map, "C04"));
        HomeMaps.idle(500);
        assertNull(home.routeViewModel.getToName());
        assertNull(home.routeViewModel.getFromName());
    }
}
