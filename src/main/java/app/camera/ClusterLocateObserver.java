/*
 * Observer for a posted cluster id. It switches the map to PAN mode, locates that station, and
 * then resets the cluster view model's status LiveData to null.
 */
package app.camera;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.recents.RouteViewModel;

import java.util.Objects;

import outline.StringConcat;

public final class ClusterLocateObserver implements Observer {
    public final MapFragment viewModel;

    @Override
    public final void onChanged(Object obj) {
        MapFragment mapFragment = ClusterLocateObserver.this.viewModel;
        String clusterId = (String) obj;
        Objects.requireNonNull(mapFragment);

        // A null id is ignored entirely, so nothing is logged, moved or reset.
        if (clusterId != null) {
            StringConcat.debug("getClusterToLocate [", clusterId, "] (locateStation)", MapFragment.TAG);
            mapFragment.mapMode = MapFragment.MapMode.PAN;
            mapFragment.mapView.locateStation(clusterId);
            RouteViewModel cvm = mapFragment.clusterViewModel;
            if (cvm.status == null) {
                // status is created here if it does not exist yet, so the setValue call below
                // always has a target.
                cvm.status = new MutableLiveData<>();
            }
            cvm.status.setValue(null);
        }
    }

    public ClusterLocateObserver(MapFragment mapFragment) {
        this.viewModel = mapFragment;
    }
}
