/*
 * Triggers updateMapLayout on the GeoMapFragment whenever the observed Integer changes; the value
 * is cast but not otherwise used.
 */
package app.camera;

import androidx.lifecycle.Observer;

public final class RefreshObserver2 implements Observer {
    public final GeoMapFragment fragment;

    public RefreshObserver2(GeoMapFragment geomapFragment) {
        this.fragment = geomapFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        GeoMapFragment geomapFragment = this.fragment;
        Integer num = (Integer) obj;
        geomapFragment.updateMapLayout();
    }
}
