package app.camera;

import com.google.android.gms.maps.model.LatLng;

/**
 * CameraMoveRunnable.java – A {@link Runnable} that adds an {@code END} route marker with
 * the given label at the given position on the {@link GeoMapFragment}.
 */
public final class CameraMoveRunnable implements Runnable {
    public final GeoMapFragment fragment;
    public final LatLng position;
    public final String label;

    public CameraMoveRunnable(final GeoMapFragment fragment, final LatLng pos, final String label) {
        this.fragment = fragment;
        this.position = pos;
        this.label = label;
    }

    /**
     * Only adds an END-style route marker at the stored position and label; nothing here moves the
     * camera.
     */
    @Override
    public final void run() {
        this.fragment.addRouteMarker(this.position, GeoMapFragment.PinStyle.END, this.label);
    }
}
