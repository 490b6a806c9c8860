/*
 * Adds a batch of prepared markers to a Google map, as a Runnable that can be posted to run later.
 * Each item in the list pairs MarkerOptions with a JSONObject, and each pair is handed to
 * MarkerIconFactory.addMarkerToMap together with the map, the zoom band and the shared
 * CopyOnWriteArrayList that collects markers. The batch is skipped when the fragment has no
 * context, is being removed or is detached, and the list is emptied only after a full pass.
 */
package app.camera;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import app.logging.AppLogger;
import kotlin.Pair;

public final class AddBatchRunnable implements Runnable {
    public final MarkerIconFactory factory;
    public final GeoMapFragment fragment;
    public final ArrayList items;
    public final GoogleMap googleMap;
    public final GeoMapFragment.ZoomBand zoomBand;
    public final CopyOnWriteArrayList markers;

    public AddBatchRunnable(MarkerIconFactory markerIconFactory, GeoMapFragment geomapFragment, ArrayList arrayList, GoogleMap googleMap, GeoMapFragment.ZoomBand zoomBand, CopyOnWriteArrayList copyOnWriteArrayList) {
        this.factory = markerIconFactory;
        this.fragment = geomapFragment;
        this.items = arrayList;
        this.googleMap = googleMap;
        this.zoomBand = zoomBand;
        this.markers = copyOnWriteArrayList;
    }

    @Override
    public final void run() {
        MarkerIconFactory markerIconFactory = this.factory;
        Fragment fragment = this.fragment;
        ArrayList arrayList = this.items;
        GoogleMap googleMap = this.googleMap;
        GeoMapFragment.ZoomBand zoomBand = this.zoomBand;
        CopyOnWriteArrayList copyOnWriteArrayList = this.markers;
        Objects.requireNonNull(markerIconFactory);
        AppLogger.debug(MarkerIconFactory.TAG, "showAllNetworkRoutes startAdd a batch");
        // When the fragment has no context or is leaving, no marker is added and the items stay in
        // the list untouched.
        if (fragment.getContext() != null && !fragment.isRemoving() && !fragment.isDetached()) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                Pair timeSelection = (Pair) it.next();
                markerIconFactory.addMarkerToMap(googleMap, zoomBand, copyOnWriteArrayList, (MarkerOptions) timeSelection.getFirst(), (JSONObject) timeSelection.getSecond());
            }
            // The field holds the caller's list by reference, so clearing it here empties the
            // caller's list too, ready for the next batch.
            arrayList.clear();
        }
        AppLogger.debug(MarkerIconFactory.TAG, "showAllNetworkRoutes endAdd a batch");
    }
}
