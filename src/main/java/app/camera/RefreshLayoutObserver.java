/*
 * Observer that ignores the emitted Integer. On every change it refreshes the fab buttons and
 * recomputes the get-here card's station slide with flag false, which is the same work the Float
 * refresh observer does.
 */
package app.camera;

import androidx.lifecycle.Observer;

public final class RefreshLayoutObserver implements Observer {
    public final MapFragment viewModel;

    @Override
    public final void onChanged(Object obj) {
        MapFragment mapFragment = RefreshLayoutObserver.this.viewModel;
        Integer num = (Integer) obj;

        mapFragment.updateFabButtons();
        MapLayoutHelper.handleStationSlide(mapFragment.getResources(), mapFragment.mapViewModel, mapFragment.getHereCard, false);
    }

    public RefreshLayoutObserver(MapFragment mapFragment) {
        this.viewModel = mapFragment;
    }
}
