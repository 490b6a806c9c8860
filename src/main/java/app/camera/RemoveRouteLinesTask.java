/*
 * Runnable that splits the fragment's polylines by the "route" flag in each line's JSON. Route
 * lines are removed from both the list and the map. All other lines are faded by posting a
 * PolylineFadeTask to the UI handler.
 */
package app.camera;

import com.google.android.gms.maps.model.Polyline;

import app.logging.AppLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public final class RemoveRouteLinesTask implements Runnable {
    public final GeoMapFragment presenter;

    @Override
    public final void run() {
        GeoMapFragment geoMapFragment = this.presenter;

        Objects.requireNonNull(geoMapFragment);
        ArrayList routeLines = new ArrayList();
        // Route lines are only collected in this loop and removed in the next one, so polylines is
        // never modified while it is being iterated.
        for (Polyline polyline : geoMapFragment.polylines) {
            if (geoMapFragment.getPolylineJson(polyline).optBoolean("route", false)) {
                routeLines.add(polyline);
            } else {
                // Fading is posted rather than applied inline, so it runs on the handler's turn
                // and not inside this loop.
                geoMapFragment.uiHandler.post(new PolylineFadeTask(polyline));
            }
        }
        Iterator it = routeLines.iterator();
        while (it.hasNext()) {
            Polyline polyline2 = (Polyline) it.next();
            StringBuilder sb = new StringBuilder();
            sb.append("preRouteCleanup removeMarker [");
            sb.append(geoMapFragment.getPolylineJson(polyline2).toString());
            sb.append("]");
            AppLogger.debug(GeoMapFragment.TAG, sb.toString());
            geoMapFragment.polylines.remove(polyline2);
            // The line is removed from the fragment's list and then from the map, so the list
            // holds no reference to a removed polyline.
            polyline2.remove();
        }
    }

    public RemoveRouteLinesTask(GeoMapFragment geoMapFragment) {
        this.presenter = geoMapFragment;
    }
}
