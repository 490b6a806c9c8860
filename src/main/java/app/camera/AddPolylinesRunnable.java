/*
 * Draws a list of prepared polylines on a Google map when run. Each item is a Pair whose first
 * value is PolylineOptions and whose second becomes the drawn Polyline's tag. Every resulting
 * Polyline is appended to the shared CopyOnWriteArrayList. Unlike the marker batch, it checks no
 * fragment state and does not clear its list.
 */
package app.camera;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import app.logging.AppLogger;
import kotlin.Pair;

public final class AddPolylinesRunnable implements Runnable {
    public final ArrayList items;
    public final GoogleMap googleMap;
    public final CopyOnWriteArrayList polylines;

    public AddPolylinesRunnable(ArrayList arrayList, GoogleMap googleMap, CopyOnWriteArrayList copyOnWriteArrayList) {
        this.items = arrayList;
        this.googleMap = googleMap;
        this.polylines = copyOnWriteArrayList;
    }

    @Override
    public final void run() {
        ArrayList arrayList = this.items;
        GoogleMap googleMap = this.googleMap;
        CopyOnWriteArrayList copyOnWriteArrayList = this.polylines;
        AppLogger.debug(MarkerIconFactory.TAG, "showAllNetworkRoutes startAdd");
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            Pair timeSelection = (Pair) it.next();
            Polyline addPolyline = googleMap.addPolyline((PolylineOptions) timeSelection.getFirst());
            // The tag attaches the pair's second value to the Polyline object itself.
            addPolyline.setTag(timeSelection.getSecond());
            copyOnWriteArrayList.add(addPolyline);
        }
        AppLogger.debug(MarkerIconFactory.TAG, "showAllNetworkRoutes endAdd");
    }
}
