/*
 * Ignores the observed value on each change of the network map fragment. It refreshes the floating
 * action buttons, then repositions the route go button against the get-here card using the map and
 * cluster view models.
 */
package app.camera;

import androidx.lifecycle.Observer;

public final class RefreshObserver implements Observer<Integer> {
    public final MapFragment fragment;

    @Override
    public final void onChanged(Integer value) {
        fragment.updateFabButtons();
        MapLayoutHelper.updateRouteGoButtonPosition(
                fragment.getResources(),
                fragment.mapViewModel,
                fragment.clusterViewModel,
                fragment.goButtonCard,
                fragment.getHereCard
        );
    }

    public RefreshObserver(MapFragment fragment) {
        this.fragment = fragment;
    }
}
