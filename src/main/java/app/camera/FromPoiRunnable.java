/*
 * When run, looks up the POI named by the JSON's from_poi_id through the selection model's helper
 * and passes it to drawWalkPolyline to draw a walk polyline for it.
 */
package app.camera;

import org.json.JSONObject;

public final class FromPoiRunnable implements Runnable {
    public final GeoMapFragment fragment;
    public final JSONObject json;

    public FromPoiRunnable(GeoMapFragment geomapFragment, JSONObject jSONObject) {
        this.fragment = geomapFragment;
        this.json = jSONObject;
    }

    @Override
    public final void run() {
        GeoMapFragment geomapFragment = this.fragment;
        geomapFragment.drawWalkPolyline(geomapFragment.selectionModel.getHelper().findPoiById(this.json.optString("from_poi_id")));
    }
}
