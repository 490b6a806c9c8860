/*
 * Observer that recentres the map when the nearest station id changes. It logs the id, switches to
 * PAN mode and calls locateStation.
 */
package app.camera;

import androidx.lifecycle.Observer;

import java.util.Objects;

import outline.StringConcat;

public final class NearestStationObserver implements Observer {
    public final MapFragment viewModel;

    @Override
    public final void onChanged(Object obj) {
        MapFragment mapFragment = NearestStationObserver.this.viewModel;
        String stationId = (String) obj;
        // Unlike the cluster observer, this one has no null check, so a null id is logged and
        // passed to locateStation as it is.
        Objects.requireNonNull(mapFragment);

        StringConcat.debug("nearest station changed to [", stationId, "] (locateStation)", MapFragment.TAG);

        mapFragment.mapMode = MapFragment.MapMode.PAN;
        mapFragment.mapView.locateStation(stationId);
    }

    public NearestStationObserver(MapFragment mapFragment) {
        this.viewModel = mapFragment;
    }
}
