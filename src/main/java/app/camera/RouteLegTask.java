/*
 * Asks the fragment to add the stations of one leg of a route JSON, chosen by leg index. It passes
 * the given bounds builder and a false flag through unchanged. A JSONException is printed and not
 * rethrown, so a malformed leg ends the task quietly.
 */
package app.camera;

import com.google.android.gms.maps.model.LatLngBounds;

import org.json.JSONException;
import org.json.JSONObject;

public final class RouteLegTask implements Runnable {
    public final GeoMapFragment fragment;
    public final JSONObject json;
    public final int legIndex;
    public final LatLngBounds.Builder boundsBuilder;

    @Override
    public final void run() {
        try {
            fragment.addLegStations(json, legIndex,boundsBuilder, false);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    public RouteLegTask(GeoMapFragment fragment, JSONObject json, int legIndex, LatLngBounds.Builder boundsBuilder) {
        this.fragment = fragment;
        this.json = json;
        this.legIndex = legIndex;
        this.boundsBuilder = boundsBuilder;
    }
}
