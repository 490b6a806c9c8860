/*
 * Defers adding a leg's stations: when run, it passes the JSON, index and bounds builder to
 * GeoMapFragment.addLegStations with the final flag set to true.
 */
package app.camera;

import com.google.android.gms.maps.model.LatLngBounds;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class LineParseTask implements Runnable {
    public final GeoMapFragment fragment;
    public final JSONObject json;
    public final int index;
    public final LatLngBounds.Builder boundsBuilder;

    public LineParseTask(GeoMapFragment geomapFragment, JSONObject jSONObject, int i, LatLngBounds.Builder builder) {
        this.fragment = geomapFragment;
        this.json = jSONObject;
        this.index = i;
        this.boundsBuilder = builder;
    }

    @Override
    public final void run() {
        GeoMapFragment geomapFragment = this.fragment;
        int i = this.index;
        LatLngBounds.Builder builder = this.boundsBuilder;
        Objects.requireNonNull(geomapFragment);
        // A JSONException from addLegStations is printed and swallowed, so a malformed leg ends
        // only this call and does not propagate to whatever runs the task.
        try {
            geomapFragment.addLegStations(this.json, i, builder, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
