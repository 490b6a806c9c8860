/*
 * Holds a route leg and serializes it to JSON for the svg and geo maps. It also returns its name
 * in the device language when the translator reports that language is active.
 */
package app.cardview.steps;

import org.json.JSONException;
import org.json.JSONObject;

import app.cluster.Translator;

public class WalkLeg extends Leg {
    public int svgLeg;
    public String extra;
    public JSONObject extras;
    public String label;
    public String walkingName;
    public String svgCluster;
    public boolean isWalking = false;

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("from_id", this.fromId);
            json.put("to_id", this.toId);
            json.put("is_walking", this.isWalking);
            // Walking legs are hidden on the svg map and name their cluster, while other legs show
            // on it; unlike StartLeg, svg_map_leg is always sent, taken from svgLeg.
            if (this.isWalking) {
                json.put("svg_map_show_leg", false);
                json.put("svg_map_cluster", this.svgCluster);
            } else {
                json.put("svg_map_show_leg", true);
            }
            json.put("geo_map_show_leg", true);
            json.put("svg_map_leg", this.svgLeg);
            json.put("geo_map_leg", this.geoLeg);
            json.put("stationAtStart", this.fromId);
            json.put("stationAtEnd", this.toId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getLocalizedName() {
        if (Translator.getInstance().isDeviceLanguage()) {
            return Translator.getInstance().translate(this.walkingName);
        }
        return this.walkingName;
    }
}
