/*
 * Runnable that, when run, adds a route circle marker at the stored position in the CHANGE_WALK_TO
 * pin style, with null as the third argument.
 */
package app.camera;

import com.google.android.gms.maps.model.LatLng;

public final class AnimationTarget implements Runnable {
    public final GeoMapFragment fragment;
    public final LatLng position;

    @Override
    public final void run() {
        fragment.addRouteCircleMarker(this.position, GeoMapFragment.PinStyle.CHANGE_WALK_TO, null);
    }

    public AnimationTarget(GeoMapFragment fragment, LatLng latLng) {
        this.fragment = fragment;
        this.position = latLng;
    }
}
