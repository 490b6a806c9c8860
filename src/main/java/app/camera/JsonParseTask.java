/*
 * Passes a JSON payload to the fragment's fadeUnusedClusters. A JSONException is printed and not
 * rethrown, so the task simply ends.
 */
package app.camera;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonParseTask implements Runnable {
    public final GeoMapFragment fragment;
    public final JSONObject json;

    @Override
    public final void run() {
        try {
            fragment.fadeUnusedClusters(json);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    public JsonParseTask(GeoMapFragment fragment, JSONObject json) {
        this.fragment = fragment;
        this.json = json;
    }
}
