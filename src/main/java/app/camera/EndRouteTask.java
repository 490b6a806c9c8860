/*
 * Runnable that, when run, adds a route circle marker at the stored position in the END pin style,
 * forwarding the stored string unchanged as the third argument.
 */
package app.camera;

import com.google.android.gms.maps.model.LatLng;

public final class EndRouteTask implements Runnable {
    public final GeoMapFragment presenter;
    public final LatLng position;
    public final String locked;

    @Override
    public final void run() {
        this.presenter.addRouteCircleMarker(this.position, GeoMapFragment.PinStyle.END, this.locked);
    }

    public EndRouteTask(GeoMapFragment geoMapFragment, LatLng latLng, String str) {
        this.presenter = geoMapFragment;
        this.position = latLng;
        this.locked = str;
    }
}
