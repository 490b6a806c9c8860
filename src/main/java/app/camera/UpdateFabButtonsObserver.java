/*
 * Observer that ignores the emitted Integer and refreshes the fab buttons on every change, without
 * recomputing the station slide as the other map observers do.
 */
package app.camera;

import androidx.lifecycle.Observer;

public final class UpdateFabButtonsObserver implements Observer {
    public final MapFragment viewModel;

    @Override
    public final void onChanged(Object obj) {
        MapFragment mapFragment = UpdateFabButtonsObserver.this.viewModel;
        Integer num = (Integer) obj;

        mapFragment.updateFabButtons();
    }

    public UpdateFabButtonsObserver(MapFragment mapFragment) {
        this.viewModel = mapFragment;
    }
}
