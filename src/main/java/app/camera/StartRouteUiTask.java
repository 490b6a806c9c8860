/*
 * Runnable that, when run, adds a START-style route marker at the stored position with the stored
 * label. It calls addRouteMarker, not the circle-marker method that StartRouteTask uses.
 */
package app.camera;

import com.google.android.gms.maps.model.LatLng;

public final class StartRouteUiTask implements Runnable {
    public final GeoMapFragment presenter;
    public final LatLng position;
    public final String label;

    @Override
    public final void run() {
        GeoMapFragment geoMapFragment = StartRouteUiTask.this.presenter;
        LatLng latLng = this.position;
        String label = this.label;

        geoMapFragment.addRouteMarker(latLng, GeoMapFragment.PinStyle.START, label);
    }

    public StartRouteUiTask(GeoMapFragment presenter, LatLng position, String label) {
        this.presenter = presenter;
        this.position = position;
        this.label = label;
    }
}
