/*
 * Holds a fragment, a position and a label until run, then places a circle marker with the END pin
 * style and that label at the position on the fragment's map.
 */
package app.camera;

import com.google.android.gms.maps.model.LatLng;

public final class RouteEndTask implements Runnable {
    public final GeoMapFragment fragment;
    public final LatLng position;
    public final String label;

    @Override
    public final void run() {
        fragment.addRouteCircleMarker(position, GeoMapFragment.PinStyle.END, label);
    }

    public RouteEndTask(GeoMapFragment fragment, LatLng position, String label) {
        this.fragment = fragment;
        this.position = position;
        this.label = label;
    }

}
