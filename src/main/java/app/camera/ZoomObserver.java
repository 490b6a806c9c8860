/*
 * Re-lays out the map through updateMapLayout on every change, ignoring the received value
 * entirely.
 */
package app.camera;

import androidx.lifecycle.Observer;

public final class ZoomObserver implements Observer {
    public final GeoMapFragment fragment;

    public ZoomObserver(GeoMapFragment geomapFragment) {
        this.fragment = geomapFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        this.fragment.updateMapLayout();
    }
}
