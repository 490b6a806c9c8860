/*
 * Runnable that, when run, adds a route circle marker at the stored position in the CHANGE pin
 * style, with null as the third argument.
 */
package app.camera;

import com.google.android.gms.maps.model.LatLng;

public final class ChangeTask implements Runnable {
    public final GeoMapFragment presenter;
    public final LatLng position;

    @Override
    public final void run() {
        this.presenter.addRouteCircleMarker(this.position, GeoMapFragment.PinStyle.CHANGE, null);
    }

    public ChangeTask(GeoMapFragment geoMapFragment, LatLng latLng) {
        this.presenter = geoMapFragment;
        this.position = latLng;
    }
}
