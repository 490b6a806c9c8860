package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

import com.melvovio.isubway.app.HomeActivity;

import app.map.ota.LogBuffer;
import uk.co.mxdata.washingtonmetro.R;

@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest {

    private static final String ROUTE_F05_A03 = "javascript:Melvovio.Map.showRoute('{\"legs\":["
            + "{\"service\":\"GR\",\"clusters\":[\"F05\",\"F04\",\"D03\",\"F02\",\"B01\"]},"
            + "{\"service\":\"RD\",\"clusters\":[\"B01\",\"A01\",\"A02\",\"A03\"]}]}')";

    @Test
    public void theMapPageIsBuiltFromTheBundleFittedOnceInitialisedAndTheRouteRedrawnWhenLoaded() {
        HomeActivity home = HomeMaps.start();
        MapFragment map = HomeMaps.network(home);
        ShadowWebView page = shadowOf(map.mapView);
        // a journey chosen while the page is still loading
        HomeMaps.select(home, "F05", "A03");
        HomeMaps.run(() -> home.routeViewModel.getRouteResult().getValue() != null);

        String html = page.getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Melvovio.Map = (function"));
        assertTrue(html.contains("maximum-scale=10.0"));
        page.getWebViewClient().onPageFinished(map.mapView, "https://transit-maps.example");
        assertTrue(HomeMaps.lastScript(map).startsWith("javascript:Melvovio.Map.init(`<svg"));
        assertTrue(HomeMaps.lastScript(map).contains("<g id=\"FADER\""));

        HomeMaps.js(map, "initialised", "{\"width\":1443,\"height\":1158,\"bounds\":{\"left\":80,\"top\":80,\"right\":1363,\"bottom\":1078}}");
        HomeMaps.answer(map, "\"initialised\"");
        assertTrue(HomeMaps.lastScript(map).contains("'width=device-width, minimum-scale=1.0, maximum-scale=10.0"));
        HomeMaps.idle(1000);
        // centred on the middle of the stations (721, 579) at the scale that fits them: 1443 / 1283
        assertEquals(810, map.mapView.getScrollX());
        assertEquals(651, map.mapView.getScrollY());

        HomeMaps.answer(map, "null");
        HomeMaps.idle(300);
        assertEquals(ROUTE_F05_A03, HomeMaps.lastScript(map));
    }

    @Test
    public void tappedStationsBecomeToThenFromTheRouteIsShownItsLegsFollowedAndABubbleTapClearsItsEnd() throws Exception {
        HomeActivity home = HomeMaps.start();
        MapFragment map = HomeMaps.network(home);
        HomeMaps.loadPage(map);

        HomeMaps.tap(map, "A03");
        assertEquals("A03", home.routeViewModel.getToName());
        assertEquals("Dupont Circle", map.mapView.toMarker.name);
        HomeMaps.tap(map, "F05");
        assertEquals("F05", home.routeViewModel.getFromName());
        assertEquals("Navy Yard-Ballpark", map.mapView.fromMarker.name);
        HomeMaps.run(() -> home.routeViewModel.getRouteResult().getValue() != null);
        HomeMaps.idle(500);
        assertEquals(ROUTE_F05_A03, HomeMaps.lastScript(map));
        HomeMaps.pageShowsRoute(map);

        // step by step: the first step locates its station, the next one pans along the first leg's stops
        map.goButtonCard.performClick();
        HomeMaps.idle(1000);
        assertEquals("stepthrough", home.mapViewModel.getActiveFragment().getValue());
        assertEquals("javascript:Melvovio.Map.locateStation('F05')", HomeMaps.lastScript(map));
        home.findViewById(R.id.leg_button_next).performClick();
        HomeMaps.idle(1000);
        List<String> log = LogBuffer.getLines();
        String path = log.stream().filter(line -> line.contains("panAlongPath path[")).reduce((a, b) -> b).get();
        assertTrue(path, path.replaceAll("[^A-Z0-9,]", "").replaceAll(",+", ",").contains("F05,1135,1067,F04,845,1078,D03,741,822,F02,742,548,B01,744,415"));

        // a tap on the destination's bubble leaves the step by step guide and clears the destination
        map.mapView.draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
        RectF bubble = map.mapView.toMarker.touchBounds;
        HomeMaps.touch(map.mapView, bubble.centerX() - map.mapView.getScrollX(), bubble.centerY() - map.mapView.getScrollY());
        assertNull(home.routeViewModel.getToName());
        assertEquals("F05", home.routeViewModel.getFromName());
        assertNull(map.mapView.toMarker);
        assertEquals("station", home.mapViewModel.getActiveFragment().getValue());
    }
}
