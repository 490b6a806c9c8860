package app.cluster;

import org.json.JSONObject;

import app.layout.Labeled;

/**
 * A place of interest from pois.json, reached on foot from a network cluster: its id, name, position,
 * the cluster it connects to (code), the walk time in minutes and the walk as an encoded polyline.
 */
public class Poi implements Labeled {
    public final JSONObject json;

    public Poi(JSONObject json) {
        this.json = json;
    }

    public String getId() {
        return json.optString("id");
    }

    public String getName() {
        return json.optString("name");
    }

    /** The name in the device language when translations for it are loaded. */
    public String getDisplayName() {
        return Translator.getInstance().isDeviceLanguage() ? Translator.getInstance().translate(getName()) : getName();
    }

    /** The id of the network cluster the place connects to. */
    public String getCode() {
        return json.optString("code");
    }

    public String getClusterId() {
        return getCode();
    }

    public String getStationCode() {
        return getCode();
    }

    public String getNearest() {
        return getCode();
    }

    public String getLatitude() {
        return json.optString("lat");
    }

    public String getLongitude() {
        return json.optString("lng");
    }

    public int getWalkMinutes() {
        return json.optInt("walk_mins");
    }

    /** The walk between the cluster and the place, as an encoded polyline. */
    public String getEncodedPolyline() {
        return json.optString("polyline");
    }

    public String getShape() {
        return getEncodedPolyline();
    }

    public String getCoordinates() {
        return getEncodedPolyline();
    }

    @Override
    public String getTitle() {
        return "poi";
    }

    @Override
    public String getSubtitle() {
        return getDisplayName();
    }

    @Override
    public String getDescription() {
        return getId();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Poi && getId().equals(((Poi) other).getId());
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }
}
