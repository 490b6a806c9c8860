package app.camera;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.melvovio.isubway.app.HomeActivity;

import app.AppTestSupport;
import app.cluster.Cluster;
import app.map.ota.MapJsBridge;
import app.recents.RouteViewModel;

/**
 * The map tests' start (the app at its home screen with both maps and the network loaded) and the map page's
 * JavaScript side, which Robolectric's WebView does not run: the events common.js would send, worked out as it does
 * from the map's SVG.
 */
public final class HomeMaps {

    private HomeMaps() {
    }

    /** Starts the app as Android does, onboarding already seen, until both maps and the network are loaded. */
    static HomeActivity start() {
        AppTestSupport.resetSingletons();
        AppTestSupport.startServer();
        AppTestSupport.markOnboardingSeen();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        run(() -> network(activity) != null && network(activity).getView() != null
                && geo(activity) != null && geo(activity).googleMap != null
                && activity.routeViewModel.getClusters().getValue() != null
                && shadowOf(network(activity).mapView).getLastLoadDataWithBaseURL() != null
                && geo(activity).markers.size() == 36);
        idle(1000);
        return activity;
    }

    static MapFragment network(HomeActivity activity) {
        return (MapFragment) activity.getSupportFragmentManager().findFragmentByTag("melvovioMap");
    }

    static GeoMapFragment geo(HomeActivity activity) {
        return (GeoMapFragment) activity.getSupportFragmentManager().findFragmentByTag("googleMap");
    }

    /** Lets the main looper and the clock run until the condition holds (background work posts to the looper). */
    static void run(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            idle(50);
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the main looper and the clock run for a while. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The selection the search or the recents make: from and to station ids (or null). */
    static void select(HomeActivity home, String from, String to) {
        RouteViewModel.RouteSelection selection = home.routeViewModel.copySelection();
        selection.from = from == null ? null : new Cluster(from);
        selection.to = to == null ? null : new Cluster(to);
        home.routeViewModel.getSelection().setValue(selection);
        idle(100);
    }

    /** Sends an event from the page, as common.js does through the MapView bridge, and lets it be handled. */
    static void js(MapFragment map, String event, Object data) {
        ShadowWebView page = shadowOf(map.mapView);
        ((MapJsBridge) page.getJavascriptInterface("MapView")).jsonHandler("{\"event\":\"" + event + "\",\"data\":" + data + "}");
        idle(100);
    }

    /** The page's answer to the script last run. */
    static void answer(MapFragment map, String value) {
        ShadowWebView page = shadowOf(map.mapView);
        assertNotNull(page.getLastEvaluatedJavascriptCallback());
        page.getLastEvaluatedJavascriptCallback().onReceiveValue(value);
    }

    static String lastScript(MapFragment map) {
        return shadowOf(map.mapView).getLastEvaluatedJavascript();
    }

    /** Acts as the page: it finishes loading, draws the map (init answers `initialised`) and sets the viewport. */
    static void loadPage(MapFragment map) {
        ShadowWebView page = shadowOf(map.mapView);
        page.getWebViewClient().onPageFinished(map.mapView, "https://transit-maps.example");
        js(map, "initialised", "{\"width\":1443,\"height\":1158,\"bounds\":{\"left\":80,\"top\":80,\"right\":1363,\"bottom\":1078}}");
        answer(map, "\"initialised\"");
        answer(map, "null");
        idle(300);
    }

    /** A station as common.js describes it: its code, its place in the SVG and the side its marker goes. */
    static JSONObject station(MapFragment map, String code) {
        Matcher m = Pattern.compile("id=\"" + code + "\" data-x=\"(\\d+)\" data-y=\"(\\d+)\"").matcher(map.mapView.mapSvg);
        if (!m.find()) {
            return null;
        }
        try {
            int x = Integer.parseInt(m.group(1));
            return new JSONObject().put("code", code).put("coords", new JSONObject().put("x", x).put("y", Integer.parseInt(m.group(2))))
                    .put("alignment", x > 1443 / 2 ? "left" : "right");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The user taps a station on the map page. */
    public static void tap(MapFragment map, String code) {
        js(map, "station:tap", station(map, code));
    }

    /** The page draws the route it was last sent (showRoute) and answers with its stations and bounds. */
    static void pageShowsRoute(MapFragment map) throws Exception {
        String script = lastScript(map);
        JSONObject route = new JSONObject(script.substring(script.indexOf("('") + 2, script.lastIndexOf("')")));
        JSONArray clusters = new JSONArray();
        int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = 0, bottom = 0;
        for (int i = 0; i < route.getJSONArray("legs").length(); i++) {
            JSONArray codes = route.getJSONArray("legs").getJSONObject(i).getJSONArray("clusters");
            for (int j = 0; j < codes.length(); j++) {
                JSONObject station = station(map, codes.getString(j));
                clusters.put(station);
                JSONObject p = station.getJSONObject("coords");
                left = Math.min(left, p.getInt("x"));
                right = Math.max(right, p.getInt("x"));
                top = Math.min(top, p.getInt("y"));
                bottom = Math.max(bottom, p.getInt("y"));
            }
        }
        JSONObject bounds = new JSONObject().put("left", left).put("top", top).put("right", right).put("bottom", bottom);
        js(map, "map:showRoute", new JSONObject().put("bounds", bounds).put("clusters", clusters));
        idle(700);
    }

    /** A finger tap at a point of the view, confirmed as a single tap once the double-tap time has passed. */
    static void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(500);
    }
}
