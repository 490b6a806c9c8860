package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.melvovio.isubway.app.HomeActivity;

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
        HomeMaps.idle(1000);
        assertTrue(map.getPolylines().stream().anyMatch(p -> tag(p.getTag()).optBoolean("route", false)));
        assertEquals(3, tag(station(map, "C04").getTag()).optInt("selectedstate"));

        // far out: only the route's pins stay, lines get thin; near: lines get wide
        map.moveCameraByGesture(CameraUpdateFactory.newLatLngZoom(map.getCameraPosition().target, 11f));
        HomeMaps.run(() -> geo.zoomBand == GeoMapFragment.ZoomBand.FAR);
        HomeMaps.idle(500);
        assertFalse(station(map, "C04").isVisible());
        assertTrue(map.getMarkers().stream().filter(m -> "ROUTE".equals(tag(m.getTag()).optString("type"))).allMatch(Marker::isVisible));
        for (Polyline p : map.getPolylines()) {
            assertEquals(tag(p.getTag()).optBoolean("route", false) ? 20f : 12f, p.getWidth(), 0f);
        }
        map.moveCameraByGesture(CameraUpdateFactory.newLatLngZoom(map.getCameraPosition().target, 15f));
        HomeMaps.run(() -> geo.zoomBand == GeoMapFragment.ZoomBand.NEAR);
        HomeMaps.idle(500);
        assertTrue(station(map, "C04").isVisible());
        for (Polyline p : map.getPolylines()) {
            assertEquals(tag(p.getTag()).optBoolean("route", false) ? 26f : 20f, p.getWidth(), 0f);
        }
    }
}
