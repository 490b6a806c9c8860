/*
 * Receives messages that JavaScript in the map's web content sends through a WebView JavaScript
 * interface, and turns them into changes in the app. jsonHandler parses each message as a JSON
 * object with an "event" name and a "data" object, then switches on the name. Most branches post a
 * Runnable to the main looper, because JavascriptInterface methods are called on a background
 * thread while view models and views are updated on the main thread. The posted work reaches the
 * map fragment through the map view's action listener, cast to MapFragment, and either updates its
 * view models (selection, direction, last action, last station) or moves the map. Trace events
 * start and stop Firebase Performance traces held in the fragment's traces collection under their
 * name, so a stop only finds a trace that an earlier start stored there.
 */
package app.map.ota;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.svg.library.MelvovioMapView;

import app.util.KotlinUtils;
import app.camera.MapFragment;
import app.camera.MapLayoutHelper;
import app.cluster.Cluster;
import app.cluster.Translator;
import app.journey.TransitNetwork;
import app.logging.AppLogger;
import app.core.map.ota.Router;
import app.recents.RecentsViewModel;
import app.recents.RouteViewModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapJsBridge {

    /**
     * Log tag for the LogBuffer calls in this class; the posted runnables log under
     * MapFragment.TAG instead.
     */
    public static final String TAG = "e";

    /**
     * Public and non-final, so it can be replaced after construction; every handler, including the
     * posted runnables, reads this field at the moment it runs.
     */
    public MelvovioMapView mapView;

    public MapJsBridge(MelvovioMapView mapView) {
        this.mapView = mapView;
    }

    /**
     * True only when the fragment's cluster LiveData already holds a network and that network
     * finds a cluster for the code; when the network is still null it returns false, so the locate
     * paths skip building a marker from it.
     */
    private static boolean hasCluster(MapFragment fragment, String code) {
        TransitNetwork network = fragment.clusterViewModel.getClusters().getValue();
        return network != null && network.findClusterById(code) != null;
    }
    /**
     * Show android toast message from JS function
     *
     * @param msg - message to show
     */
    @JavascriptInterface
    public void showToast(String msg) {
        // Shows a short toast using the map view's context.
        Toast.makeText(mapView.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Handle log messages from JS
     *
     * @param msg - log message
     */
    @JavascriptInterface
    public void showLog(String msg) {
        // Wraps the message in "logged[...]" so lines coming from JavaScript stand out in the log
        // buffer.
        LogBuffer.log("logged[" + msg + "]");
    }

    /**
     * This is the main event handling method between the SVG and the app
     *
     * @param json - a JSON string. This needs to be parsed on the app side.
     */
    @JavascriptInterface
    public void jsonHandler(String json) {

        // Every raw message is logged before the null and parse checks, so even malformed input
        // leaves a record.
        LogBuffer.debug(TAG, "receiveJson [" + json + "]");

        if (json == null) {
            return;
        }

        JSONObject jsonObject = null;

        // Text that is not valid JSON leaves jsonObject null; the stack trace is printed and the
        // null check below returns without dispatching anything.
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String event = null;
        JSONObject data = null;

        if (jsonObject == null)
            return;

        // optString gives an empty string rather than null when "event" is missing, so such a
        // message reaches the default branch; optJSONObject gives null when "data" is missing or
        // is not an object.
        event = jsonObject.optString("event");
        data = jsonObject.optJSONObject("data");

        LogBuffer.log("event received [" + event + "]");

        JSONObject bounds;

        String code;
        int x, y;

        switch (event) {
            case "debug":
                LogBuffer.log("debug message");
                break;

            // Stores the SVG's reported size on the map view, then fits the view to the reported
            // bounds; when no "bounds" object is present all four edges stay 0.
            case "initialised":
                mapView.mapWidth = data.optInt("width");
                mapView.mapHeight = data.optInt("height");

                // An array, because the anonymous Runnable can only capture effectively final
                // variables; the reference is final while its slots are filled below.
                final int[] bounds1 = new int[4];

                if (data.has("bounds")) {
                    final JSONObject temp = data.optJSONObject("bounds");
                    bounds1[0] = temp.optInt("left");
                    bounds1[1] = temp.optInt("top");
                    bounds1[2] = temp.optInt("right");
                    bounds1[3] = temp.optInt("bottom");
                }

                LogBuffer.log("init mapWidth[" + data.optInt("width") + "] mapHeight[" + data.optInt("height") + "]");

                // Posted to the main looper and then queued again with view.post, so the fit runs
                // as a later message on the view's own queue. mapWidth and mapHeight are read at
                // run time, after being set above; for example a 2000 by 1000 map is centred at
                // 1000, 500.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        MelvovioMapView view = mapView;

                        // bounds as top, bottom, left, right followed by the map centre
                        view.post(new ScaleToBoxRunnable(view, bounds1[1], bounds1[3], bounds1[0], bounds1[2],
                                view.mapWidth / 2, view.mapHeight / 2));

                        // Only logs; nothing else in this branch depends on the listener.
                        if (mapView.getActionListener() != null) {
                            AppLogger.debug(MapFragment.TAG, "init complete");
                        }
                    }
                });

                break;

            // A tap carries the station code, the tap point in map coordinates and a label
            // alignment; the values are copied into finals so the Runnable can capture them.
            case "station:tap":
                code = data.optString("code");

                JSONObject coords = data.optJSONObject("coords");

                x = coords.optInt("x");
                y = coords.optInt("y");

                String alignment = data.optString("alignment");

                LogBuffer.log("station tap x[" + x + "] y[" + y + "]");

                final String finalCode = code;
                final String finalAlignment = alignment;
                final int finalX = x;
                final int finalY = y;

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing happens when no listener is attached; the listener is expected
                        // to be a MapFragment, since the cast throws otherwise.
                        if (mapView.getActionListener() != null) {
                            MapFragment fragment = (MapFragment) mapView.getActionListener();
                            // One trace per tap; each of the three branches below stops it, so it
                            // ends exactly once however the tap resolves.
                            Trace trace = FirebasePerformance.startTrace("stationTap");
                            String tag = MapFragment.TAG;
                            AppLogger.breadcrumb(tag, "station tapped " + finalCode);
                            AppLogger.debug(tag, "station tapped " + finalCode);
                            AppLogger.debug(tag, "active fragment = "
                                    + (String) fragment.mapViewModel.getActiveFragment().getValue());
                            // Taps are ignored while the search fragment is active, and this is
                            // checked before any cluster lookup.
                            if ("search".equals(fragment.mapViewModel.getActiveFragment().getValue())) {
                                AppLogger.debug(tag, "search is active, tap disabled");
                                trace.stop();
                            } else if (fragment.clusterViewModel.getClusters().getValue() != null
                                    && fragment.clusterViewModel.getClusters().getValue()
                                    .findClusterById(finalCode) != null) {
                                // Analytics are logged for every tap on a known station, including
                                // in stepthrough, where the selection itself is left unchanged.
                                Bundle bundle = new Bundle();
                                bundle.putString("identifier", finalCode);
                                bundle.putString("map_type", "network");
                                AnalyticsManager.getInstance().logEventToFirebase("MapView_Map_TapStation", bundle);
                                // In stepthrough only the analytics and the tooltip run; in every
                                // other fragment the tap edits the route selection.
                                if (!"stepthrough".equals(fragment.mapViewModel.getActiveFragment().getValue())) {
                                    fragment.mapViewModel.getLastAction().setValue(RecentsViewModel.RecentAction.ACTION_SELECT);
                                    RouteViewModel.RouteSelection current =
                                            (RouteViewModel.RouteSelection) fragment.clusterViewModel.getSelection().getValue();
                                    // Edits a copy and sets the LiveData to that copy, so
                                    // observers get a new value; current is used only to compare
                                    // the tapped code against the other end.
                                    RouteViewModel.RouteSelection selection = fragment.clusterViewModel.copySelection();
                                    // The direction decides which end the tap fills. With
                                    // direction FROM and the to end holding "B", tapping "A" makes
                                    // A the from end with a marker, while tapping "B" clears the
                                    // to end. Tapping the station already chosen as the other end
                                    // therefore deselects that end.
                                    if (fragment.clusterViewModel.getDirection().getValue() == RouteViewModel.Direction.FROM) {
                                        if (!finalCode.equals(current.getToName())) {
                                            selection.from = new Cluster(finalCode);
                                            Router marker = new Router();
                                            marker.x = finalX;
                                            marker.y = finalY;
                                            marker.align = finalAlignment;
                                            // The display name comes from the cluster lookup, and
                                            // its translation comes from the shared Translator
                                            // instance.
                                            marker.name = fragment.clusterViewModel.getClusters().getValue()
                                                    .findClusterById(finalCode).clusterName;
                                            marker.translation = Translator.getInstance().translate(
                                                    fragment.clusterViewModel.getClusters().getValue()
                                                            .findClusterById(finalCode).clusterName);
                                            selection.from.marker = marker;
                                            fragment.clusterViewModel.getSelection().setValue(selection);
                                        } else {
                                            AppLogger.debug(tag, "unselect to");
                                            selection.to = null;
                                            fragment.clusterViewModel.getSelection().setValue(selection);
                                        }
                                    } else if (!finalCode.equals(current.getFromName())) {
                                        selection.to = new Cluster(finalCode);
                                        Router marker = new Router();
                                        marker.x = finalX;
                                        marker.y = finalY;
                                        marker.align = finalAlignment;
                                        marker.name = fragment.clusterViewModel.getClusters().getValue()
                                                .findClusterById(finalCode).clusterName;
                                        marker.translation = Translator.getInstance().translate(
                                                fragment.clusterViewModel.getClusters().getValue()
                                                        .findClusterById(finalCode).clusterName);
                                        selection.to.marker = marker;
                                        fragment.clusterViewModel.getSelection().setValue(selection);
                                    } else {
                                        AppLogger.debug(tag, "unselect from");
                                        selection.from = null;
                                        fragment.clusterViewModel.getSelection().setValue(selection);
                                    }
                                }
                                // The tooltip helper runs after any selection change, in
                                // stepthrough as well, so it sees the updated view models.
                                MapLayoutHelper.handlePinTapTooltipTrigger(fragment.getActivity(), fragment.clusterViewModel,
                                        fragment.mapViewModel);
                                trace.stop();
                            } else {
                                // Reached when the clusters are not loaded yet or the code matches
                                // no cluster; the tap only stops the trace.
                                AppLogger.warn(tag, "station does not exist, ignore");
                                trace.stop();
                            }
                        }
                    }
                });

                break;

            // A locate carries the same code, coordinates and alignment as a tap; the values are
            // copied into finals for the Runnable.
            case "station:locate":
                code = data.optString("code");

                JSONObject coords2 = data.optJSONObject("coords");
                x = coords2.optInt("x");
                y = coords2.optInt("y");

                String alignment2 = data.optString("alignment");

                LogBuffer.log("locate code[" + code + "] [" + x + "][" + y + "]");

                final String finalCode2 = code;
                final String finalAlignment2 = alignment2;
                final int finalX2 = x;
                final int finalY2 = y;

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mapView.getActionListener() != null) {
                            MapFragment fragment = (MapFragment) mapView.getActionListener();
                            String tag = MapFragment.TAG;
                            AppLogger.debug(tag,
                                    "station located " + finalCode2 + " state [" + fragment.mapMode + "]");
                            // The map mode picks one of three paths. Marker-only modes just draw a
                            // marker on the map view. FROM and TO modes refresh the marker on the
                            // already selected end, then move the camera. Every other mode records
                            // ACTION_LOCATE, then moves the camera.
                            MapFragment.MapMode state = fragment.mapMode;
                            if (state != MapFragment.MapMode.FROM_MARKER_ONLY
                                    && state != MapFragment.MapMode.TO_MARKER_ONLY) {
                                if (state != MapFragment.MapMode.FROM
                                        && state != MapFragment.MapMode.TO) {
                                    fragment.mapViewModel.getLastAction().setValue(RecentsViewModel.RecentAction.ACTION_LOCATE);
                                } else if (hasCluster(fragment, finalCode2)) {
                                    // Only replaces the marker of an end that already exists; when
                                    // that end is null no marker is added, but the copied
                                    // selection is still set.
                                    RouteViewModel.RouteSelection selection = fragment.clusterViewModel.copySelection();
                                    Router marker = new Router();
                                    marker.x = finalX2;
                                    marker.y = finalY2;
                                    marker.align = finalAlignment2;
                                    marker.name = fragment.clusterViewModel.getClusters().getValue()
                                            .findClusterById(finalCode2).clusterName;
                                    marker.translation = Translator.getInstance().translate(
                                            fragment.clusterViewModel.getClusters().getValue()
                                                    .findClusterById(finalCode2).clusterName);
                                    // fragment.mapMode is read again here; the same value as state
                                    // is expected, since this runs on the main thread.
                                    MapFragment.MapMode currentState = fragment.mapMode;
                                    if (currentState == MapFragment.MapMode.FROM) {
                                        Cluster from = selection.from;
                                        if (from != null) {
                                            from.marker = marker;
                                        }
                                    } else if (currentState == MapFragment.MapMode.TO) {
                                        Cluster to = selection.to;
                                        if (to != null) {
                                            to.marker = marker;
                                        }
                                    }
                                    fragment.clusterViewModel.getSelection().setValue(selection);
                                }
                                AppLogger.debug(tag, "onStationLocated [" + fragment.mapView.getMapZoomAtDeviceDensity()
                                        + "] [" + fragment.mapView.getMapZoomLevel() + "]");
                                // Below zoom 12 the map animates to zoom 18 centred on the
                                // station, so zoom 8 becomes scaleToAnimated(18, x, y); at 12 or
                                // above, for example 14, it only pans and keeps the zoom.
                                if (fragment.mapView.getMapZoomLevel() < 12.0F) {
                                    fragment.mapView.scaleToAnimated(18.0F, finalX2, finalY2);
                                } else {
                                    fragment.mapView.panToPoint(finalX2, finalY2);
                                }
                            } else if (hasCluster(fragment, finalCode2)) {
                                // Marker-only modes leave the route selection untouched and draw
                                // the marker straight onto the map view, and only for a known
                                // cluster.
                                Router marker = new Router();
                                marker.x = finalX2;
                                marker.y = finalY2;
                                marker.align = finalAlignment2;
                                marker.name = fragment.clusterViewModel.getClusters().getValue()
                                        .findClusterById(finalCode2).clusterName;
                                marker.translation = Translator.getInstance().translate(
                                        fragment.clusterViewModel.getClusters().getValue()
                                                .findClusterById(finalCode2).clusterName);
                                // Each marker-only mode is checked on its own; at most one can
                                // match, so at most one marker is added.
                                if (fragment.mapMode == MapFragment.MapMode.FROM_MARKER_ONLY) {
                                    fragment.mapView.addFromMarker(marker);
                                }
                                if (fragment.mapMode == MapFragment.MapMode.TO_MARKER_ONLY) {
                                    fragment.mapView.addToMarker(marker);
                                }
                            }
                        }
                    }
                }
                );
                break;

            // Records the station that the SVG reports as nearest in lastSvgStation; no camera or
            // selection change follows.
            case "station:nearest":
                code = data.optString("code");

                final String finalCode4 = code;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mapView.getActionListener() != null) {
                            MapFragment fragment = (MapFragment) mapView.getActionListener();
                            if (finalCode4 != null) {
                                fragment.mapViewModel.getLastSvgStation().setValue(finalCode4);
                            }
                        }
                    }
                });
                break;

            // A "from" clear calls onStationCleared(false) and a "to" clear calls
            // onStationCleared(true); any other type is ignored.
            case "station:cleared":
                final String type = data.optString("type");
                LogBuffer.log("station clear type[" + type + "]");

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (type != null && type.equals("from")) {
                            if (mapView.getActionListener() != null) {
                                ((MapFragment) mapView.getActionListener()).onStationCleared(false);
                            }
                        } else if (type != null && type.equals("to")) {
                            if (mapView.getActionListener() != null) {
                                ((MapFragment) mapView.getActionListener()).onStationCleared(true);
                            }
                        }
                    }
                });

                break;

            // The cluster list goes to the map view at once on the calling thread, while the
            // direction reset and the fit to the route bounds run 600 ms later on the main looper.
            case "map:showRoute":
                bounds = data.optJSONObject("bounds");

                JSONArray clusters = data.optJSONArray("clusters");

                LogBuffer.log("showRoute bounds[" + bounds + "]");
                LogBuffer.log("showRoute clusters[" + clusters + "]");

                LogBuffer.debug(TAG, "clusters = " + clusters);

                mapView.setRouteInfo(clusters);

                final JSONObject routeBounds = bounds;

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mapView.getActionListener() != null) {
                            MapFragment fragment = (MapFragment) mapView.getActionListener();
                            String tag = MapFragment.TAG;
                            AppLogger.debug(tag, "onRouteShown");
                            AppLogger.breadcrumb(tag, "onRouteShown");
                            // Resetting the direction to FROM means the next station tap after a
                            // route is shown fills the from end.
                            fragment.clusterViewModel.getDirection().setValue(RouteViewModel.Direction.FROM);
                        }

                        if (routeBounds != null) {
                            int top = routeBounds.optInt("top");
                            int bottom = routeBounds.optInt("bottom");
                            int left = routeBounds.optInt("left");
                            int right = routeBounds.optInt("right");

                            // Argument order is left, top, right, bottom, unlike the top, bottom,
                            // left, right order used for the initial fit.
                            mapView.scaleToBoundingBox(left, top, right, bottom);
                        }


                    }
                }, 600);

                break;

            // Only logs the leg index on the main thread; the camera does not move for a leg.
            case "map:showLeg":
                bounds = data.optJSONObject("bounds");
                // optInt gives 0 when "leg" is missing or not a number.
                int legIndex = data.optInt("leg");

                LogBuffer.log("showLeg legIndex[" + legIndex + "]");

                final int finalLegIndex = legIndex;

                new Handler(Looper.getMainLooper()).post(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (mapView.getActionListener() != null) {
                                    AppLogger.debug(MapFragment.TAG, "onLegShown [" + finalLegIndex + "]");
                                }
                            }
                        }
                );

                if (bounds != null) {
                    int top = bounds.optInt("top");
                    int bottom = bounds.optInt("bottom");
                    int left = bounds.optInt("left");
                    int right = bounds.optInt("right");
                }
                break;

            // Clearing the map only logs the event and the active fragment; no view model changes
            // here.
            case "map:clear":
                LogBuffer.log("mapclear");

                new Handler(Looper.getMainLooper()).post(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (mapView.getActionListener() != null) {
                                    MapFragment fragment = (MapFragment) mapView.getActionListener();
                                    String tag = MapFragment.TAG;
                                    AppLogger.debug(tag, "onMapCleared");
                                    AppLogger.breadcrumb(tag, "onMapCleared");
                                    AppLogger.debug(tag, "onMapCleared active fragment = "
                                            + (String) fragment.mapViewModel.getActiveFragment().getValue());
                                }
                            }
                        }
                );

                break;

            // Every field of data, traceName included, becomes a trace attribute through
            // jsonToBundle; the callback must be a MapFragment.TraceCallback, whose fragment
            // stores the started trace under its name.
            case "trace:start":
                String traceName = data.optString("traceName");
                showLog("start trace [" + traceName + "]");
                Bundle attributes = KotlinUtils.jsonToBundle(data);
                ActionCallback callback = KotlinUtils.traceCallback;

                if (callback != null) {
                    MapFragment.TraceCallback traceCallback = (MapFragment.TraceCallback) callback;
                    // an explicit setting wins over the app-wide data collection default
                    boolean collectionEnabled = FirebasePerformance.getInstance().isPerformanceCollectionEnabled();
                    if (collectionEnabled) {
                        Trace trace = FirebasePerformance.getInstance().newTrace(traceName);
                        for (String key : attributes.keySet()) {
                            trace.putAttribute(key, attributes.getString(key));
                        }
                        trace.start();
                        traceCallback.fragment.traces.put(traceName, trace);
                        AppLogger.debug(MapFragment.TAG,
                                "onStartPerformanceTrace [" + traceName + "] [" + attributes.toString() + "]");
                        // This break skips the "monitoring disabled" log once a trace has started.
                        break;
                    }
                    AppLogger.debug(MapFragment.TAG, "onStartPerformanceTrace monitoring disabled");
                }
                break;

            // Attributes sent with the stop message are added before the trace stops; the entry is
            // then removed, so a second stop with the same name logs "not found".
            case "trace:stop":
                String traceName2 = data.optString("traceName");
                showLog("end trace [" + traceName2 + "]");
                Bundle attributes2 = KotlinUtils.jsonToBundle(data);
                ActionCallback callback2 = KotlinUtils.traceCallback;

                if (callback2 != null) {
                    MapFragment.TraceCallback traceCallback2 = (MapFragment.TraceCallback) callback2;
                    boolean collectionEnabled2 = FirebasePerformance.getInstance().isPerformanceCollectionEnabled();
                    if (collectionEnabled2) {
                        Trace trace = traceCallback2.fragment.traces.get(traceName2);
                        // A stop with no matching start, or one sent after collection was switched
                        // on, finds nothing and only logs.
                        if (trace != null) {
                            for (String key : attributes2.keySet()) {
                                trace.putAttribute(key, attributes2.getString(key));
                            }
                            trace.stop();
                            traceCallback2.fragment.traces.remove(traceName2);
                            AppLogger.debug(MapFragment.TAG,
                                    "onStopPerformanceTrace [" + traceName2 + "] [" + attributes2.toString() + "]");
                            break;
                        }
                        AppLogger.debug(MapFragment.TAG, "onStopPerformanceTrace [" + traceName2 + "] not found");
                        break;
                    }
                    AppLogger.debug(MapFragment.TAG, "onStopPerformanceTrace monitoring disabled");
                }

                break;
            // Unrecognised events, including a message without an "event" key, are logged to both
            // the error and the plain log.
            default:
                LogBuffer.error(TAG, "Unknown JS event [" + event + "] received");
                LogBuffer.log("Unknown JS event [" + event + "] received");
                break;
        }
    }
}
