/*
 * Deferred task that updates one station marker's icon from its JSON description, asking the
 * fragment's icon factory for an icon based on interchange status and selection state.
 */
package app.camera;

import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;

public final class MarkerIconUpdater implements Runnable {
    public final GeoMapFragment fragment;
    public final Marker marker;
    public final JSONObject json;

    public MarkerIconUpdater(GeoMapFragment geoMapFragment, Marker marker, JSONObject jSONObject) {
        this.fragment = geoMapFragment;
        this.marker = marker;
        this.json = jSONObject;
    }

    @Override
    public final void run() {
        GeoMapFragment geoMapFragment = this.fragment;
        Marker marker = this.marker;
        JSONObject jSONObject = this.json;
        // A missing "interchange" key counts as false, and a missing "selectedstate" reads as 0
        // through optInt before MarkerState.fromValue maps it.
        marker.setIcon(geoMapFragment.markerIconFactory.getStationIcon(geoMapFragment.getContext(), jSONObject.optBoolean("interchange", false), GeoMapFragment.MarkerState.fromValue(jSONObject.optInt("selectedstate")), geoMapFragment));
    }
}
