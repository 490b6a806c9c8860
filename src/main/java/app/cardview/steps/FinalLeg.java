/*
 * Serializes the last leg of a route to a JSON object whose keys control the svg and geo maps,
 * with the station ids repeated under start and end keys.
 */
package app.cardview.steps;

import org.json.JSONException;
import org.json.JSONObject;

public class FinalLeg extends Leg {
    public String svgLegLabel;
    public String cluster;
    public String latitude;
    public String longitude;
    public boolean isWalking = false;

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("from_id", this.fromId);
            json.put("to_id", this.toId);
            json.put("is_walking", this.isWalking);
            // Unlike is_walking, these flags are constants: the final leg always shows on the svg
            // map and never on the geo map.
            json.put("svg_map_show_leg", true);
            json.put("geo_map_show_leg", false);
            json.put("svg_map_cluster", this.cluster);
            json.put("geo_map_cluster", this.cluster);
            json.put("is_final_leg", true);
            json.put("geo_map_latitude", this.latitude);
            json.put("geo_map_longitude", this.longitude);
            json.put("geo_map_leg", this.geoLeg);
            json.put("stationAtStart", this.fromId);
            json.put("stationAtEnd", this.toId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
