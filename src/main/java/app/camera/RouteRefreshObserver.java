/*
 * Refreshes the network map fragment's floating action buttons on every change, ignoring the
 * value. Unlike RefreshObserver, it leaves the go button position alone.
 */
package app.camera;

import androidx.lifecycle.Observer;

public final class RouteRefreshObserver implements Observer<Integer> {
    public final MapFragment fragment;

    @Override
    public final void onChanged(Integer value) {
        fragment.updateFabButtons();
    }

    public RouteRefreshObserver(MapFragment fragment) {
        this.fragment = fragment;
    }
}
