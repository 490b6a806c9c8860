/*
 * Calls updateFabButtons on the MapFragment whenever the observed Integer changes; the value is
 * cast but not otherwise used.
 */
package app.camera;

import androidx.lifecycle.Observer;

public final class RouteRefreshObserver2 implements Observer {
    public final MapFragment fragment;

    public RouteRefreshObserver2(MapFragment mapFragment) {
        this.fragment = mapFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        MapFragment mapFragment = this.fragment;
        Integer num = (Integer) obj;
        mapFragment.updateFabButtons();
    }
}
