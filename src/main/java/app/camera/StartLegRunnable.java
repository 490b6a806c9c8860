/*
 * Holds a position and label fixed at construction and, when run, adds a START-styled circle
 * marker with them through the fragment.
 */
package app.camera;

import com.google.android.gms.maps.model.LatLng;

public final class StartLegRunnable implements java.lang.Runnable {

    public final GeoMapFragment fragment;
    public final LatLng position;
    public final String label;

    public StartLegRunnable(GeoMapFragment fragment, LatLng position, String label) {
        this.fragment = fragment;
        this.position = position;
        this.label = label;
    }

    @Override
    public final void run() {
        // Both values pass through unchanged, so a null label reaches addRouteCircleMarker as-is.
        fragment.addRouteCircleMarker(this.position, GeoMapFragment.PinStyle.START, this.label);
    }
}
