/*
 * Adds a prepared batch of markers to the map in one pass: each entry pairs MarkerOptions with its
 * JSON tag and is handed to the icon factory's addMarkerToMap together with the zoom band and the
 * shared marker list.
 */
package app.camera;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import app.logging.AppLogger;
import kotlin.Pair;

public final class RouteAddRunnable implements Runnable {
    public final MarkerIconFactory markerIconFactory;
    public final GeoMapFragment fragment;
    /**
     * Raw list of kotlin Pair entries, read only by run.
     */
    public final ArrayList entries;
    public final GoogleMap map;
    public final GeoMapFragment.ZoomBand zoomBand;
    public final CopyOnWriteArrayList markers;

    public RouteAddRunnable(final MarkerIconFactory markerIconFactory, final GeoMapFragment fragment, final ArrayList entries, final GoogleMap map, final GeoMapFragment.ZoomBand zoomBand, final CopyOnWriteArrayList markers) {
        this.markerIconFactory = markerIconFactory;
        this.fragment = fragment;
        this.entries = entries;
        this.map = map;
        this.zoomBand = zoomBand;
        this.markers = markers;
    }

    @Override
    public final void run() {
        AppLogger.debug(MarkerIconFactory.TAG, "showAllNetworkRoutes startAdd");
        // Only add markers while the fragment is still attached.
        if (fragment.getContext() != null && !fragment.isRemoving() && !fragment.isDetached()) {
            // Each element must be a Pair of MarkerOptions and JSONObject; any other type throws
            // ClassCastException.
            for (final Pair entry : (ArrayList<Pair>) entries) {
                markerIconFactory.addMarkerToMap(map, zoomBand, markers, (MarkerOptions) entry.getFirst(), (JSONObject) entry.getSecond());
            }
        }
        AppLogger.debug(MarkerIconFactory.TAG, "showAllNetworkRoutes endAdd");
    }
}
