/*
 * Receives the last seen station string, logs it under MapFragment's tag and asks the fragment's
 * mapView to locate that station.
 */
package app.camera;

import androidx.lifecycle.Observer;

import java.util.Objects;

import outline.StringConcat;

public final class LastSeenStationObserver implements Observer {
    public final MapFragment fragment;

    public LastSeenStationObserver(MapFragment mapFragment) {
        this.fragment = mapFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        MapFragment mapFragment = this.fragment;
        String str = (String) obj;
        Objects.requireNonNull(mapFragment);
        StringConcat.debug("getLastSeenGeoMapStation [", str, "] (locateStation)", MapFragment.TAG);
        // The string is passed to locateStation unchanged, whether it is null or empty.
        mapFragment.mapView.locateStation(str);
    }
}
