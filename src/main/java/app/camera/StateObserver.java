/*
 * Lifecycle observer that tells the map fragment its origin, or origin and destination, changed
 * whenever a new route selection is emitted.
 */
package app.camera;

import androidx.lifecycle.Observer;

import app.recents.RouteViewModel.RouteSelection;

public final class StateObserver implements Observer {
    public final MapFragment fragment;

    public StateObserver(MapFragment mapFragment) {
        this.fragment = mapFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        MapFragment mapFragment = this.fragment;
        // A value of any other type throws ClassCastException here, before the fragment is
        // notified.
        RouteSelection routeSelection = (RouteSelection) obj;
        mapFragment.onFromOrFromAndToChanged();
    }
}
