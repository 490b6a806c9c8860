/*
 * Base for route legs, holding the shared station ids and geo leg number; each subtype builds its
 * own JSON.
 */
package app.cardview.steps;

import org.json.JSONObject;

public abstract class Leg {
    public String fromId;
    public int geoLeg;
    public String toId;

    public abstract JSONObject toJson();
}
