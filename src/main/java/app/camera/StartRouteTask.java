/*
 * Runnable that, when run, adds a route circle marker at the stored position in the START pin
 * style, forwarding the locked string unchanged as the third argument.
 */
package app.camera;

import com.google.android.gms.maps.model.LatLng;

public final class StartRouteTask implements Runnable {
    public final GeoMapFragment presenter;
    public final LatLng position;
    public final String locked;

    @Override
    public final void run() {
        this.presenter.addRouteCircleMarker(this.position, GeoMapFragment.PinStyle.START, this.locked);
    }

    public StartRouteTask(GeoMapFragment geoMapFragment, LatLng position, String locked) {
        this.presenter = geoMapFragment;
        this.position = position;
        this.locked = locked;
    }
}
