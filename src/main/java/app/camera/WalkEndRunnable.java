/*
 * Deferred task that adds a circle pin in the walk-end style at its stored coordinate on the geo
 * map fragment, passing null as the final argument.
 */
package app.camera;

import com.google.android.gms.maps.model.LatLng;

public final class WalkEndRunnable implements Runnable {
    public final GeoMapFragment fragment;
    public final LatLng latLng;

    public WalkEndRunnable(GeoMapFragment geoMapFragment, LatLng latLng) {
        this.fragment = geoMapFragment;
        this.latLng = latLng;
    }

    @Override
    public final void run() {
        this.fragment.addRouteCircleMarker(this.latLng, GeoMapFragment.PinStyle.END_WALK_FROM, null);
    }
}
