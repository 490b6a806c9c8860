/*
 * Holds the first leg of a route and serializes it to JSON for the svg and geo maps. It also
 * returns its start name in the device language when the translator reports that language is
 * active.
 */
package app.cardview.steps;

import org.json.JSONException;
import org.json.JSONObject;

import app.cluster.Translator;

public class StartLeg extends Leg {
    public String text;
    public JSONObject json;
    public String label;
    public String startName;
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
            json.put("is_start_leg", true);
            json.put("is_walking", this.isWalking);
            // Walking starts carry their cluster for the svg map, and other starts send svg leg 0
            // instead; in both cases the svg map hides this leg and the geo map shows it.
            if (this.isWalking) {
                json.put("svg_map_show_leg", false);
                json.put("svg_map_cluster", this.cluster);
            } else {
                json.put("svg_map_show_leg", false);
                json.put("svg_map_leg", 0);
            }
            json.put("geo_map_show_leg", true);
            json.put("geo_map_leg", this.geoLeg);
            json.put("geo_map_latitude", this.latitude);
            json.put("geo_map_longitude", this.longitude);
            json.put("stationAtStart", this.fromId);
            json.put("stationAtEnd", this.toId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getLocalizedName() {
        // With device language active, the name goes through the translator; otherwise the stored
        // name comes back unchanged.
        if (Translator.getInstance().isDeviceLanguage()) {
            return Translator.getInstance().translate(this.startName);
        }
        return this.startName;
    }
}
