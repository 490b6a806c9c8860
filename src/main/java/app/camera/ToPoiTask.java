/*
 * Looks up the point of interest whose id is the JSON's to_poi_id and asks the fragment to draw a
 * walking polyline to it. A missing key still triggers a lookup.
 */
package app.camera;

import org.json.JSONObject;

public final class ToPoiTask implements Runnable {
    public final GeoMapFragment fragment;
    public final JSONObject json;

    @Override
    public final void run() {
        fragment.drawWalkPolyline(
                fragment.selectionModel.getHelper().findPoiById(json.optString("to_poi_id"))
        );
    }

    public ToPoiTask(GeoMapFragment fragment, JSONObject json) {
        this.fragment = fragment;
        this.json = json;
    }
}
