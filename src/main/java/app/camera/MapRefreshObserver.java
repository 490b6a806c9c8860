/*
 * Lifecycle observer that, on every change, refreshes the map fragment's floating buttons first
 * and then repositions its route go button and get-here cards.
 */
package app.camera;

import androidx.lifecycle.Observer;

public final class MapRefreshObserver implements Observer {
    public final MapFragment fragment;

    public MapRefreshObserver(MapFragment mapFragment) {
        this.fragment = mapFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        MapFragment mapFragment = this.fragment;
        Float f = (Float) obj;
        mapFragment.updateFabButtons();
        // Position is derived from the fragment's resources plus both the map and cluster view
        // models.
        MapLayoutHelper.updateRouteGoButtonPosition(mapFragment.getResources(), mapFragment.mapViewModel, mapFragment.clusterViewModel, mapFragment.goButtonCard, mapFragment.getHereCard);
    }
}
