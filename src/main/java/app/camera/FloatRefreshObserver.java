/*
 * Observer that ignores the emitted Float. On every change it refreshes the fab buttons and then
 * recomputes the station slide for the get-here card, passing false as the final flag.
 */
package app.camera;

import androidx.lifecycle.Observer;

public final class FloatRefreshObserver implements Observer {
    public final MapFragment viewModel;

    @Override
    public final void onChanged(Object obj) {
        MapFragment mapFragment = FloatRefreshObserver.this.viewModel;
        Float f = (Float) obj;

        mapFragment.updateFabButtons();
        MapLayoutHelper.handleStationSlide(mapFragment.getResources(), mapFragment.mapViewModel, mapFragment.getHereCard, false);
    }

    public FloatRefreshObserver(MapFragment mapFragment) {
        this.viewModel = mapFragment;
    }
}
