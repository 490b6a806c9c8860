/*
 * On each Integer change it hides the get-here card, refreshes the floating action buttons and
 * then runs the station slide handling with false as its last argument, all on the MapFragment.
 */
package app.camera;

import androidx.lifecycle.Observer;

public final class StationSpinnerObserver implements Observer {
    public final MapFragment fragment;

    public StationSpinnerObserver(MapFragment mapFragment) {
        this.fragment = mapFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        MapFragment mapFragment = this.fragment;
        Integer num = (Integer) obj;
        // These three steps run in this order on every change, and the integer itself is not read.
        MapLayoutHelper.hideGetHereButton(mapFragment.getHereCard, mapFragment.mapViewModel, mapFragment.getResources());
        mapFragment.updateFabButtons();
        MapLayoutHelper.handleStationSlide(mapFragment.getResources(), mapFragment.mapViewModel, mapFragment.getHereCard, false);
    }
}
