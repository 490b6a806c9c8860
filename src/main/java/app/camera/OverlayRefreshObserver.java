/*
 * Observer that ignores the emitted Integer and calls updateMapLayout on the fragment each time
 * the observed value changes.
 */
package app.camera;

import androidx.lifecycle.Observer;

public final class OverlayRefreshObserver implements Observer {
    public final GeoMapFragment presenter;

    @Override
    public final void onChanged(Object obj) {
        GeoMapFragment geoMapFragment = OverlayRefreshObserver.this.presenter;
        Integer num = (Integer) obj;

        geoMapFragment.updateMapLayout();
    }

    public OverlayRefreshObserver(GeoMapFragment geoMapFragment) {
        this.presenter = geoMapFragment;
    }
}
