package app.cluster;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.logging.AppLogger;

public class ClusterInfo {
    // ── Static fields ─────────────────────────────────────────────────────────────────

    public static final String TAG = "g";

    // ── Fields ────────────────────────────────────────────────────────────────────────

    public final JSONObject json;       // raw cluster JSON object
    public ArrayList<Departure> departures = new ArrayList<>(); // departure list
    public JSONArray serviceList;  // JSONArray of services

    /**
     * ClusterInfo constructor.
     *
     * @param json Raw cluster JSON object.
     */
    public ClusterInfo(final JSONObject json) {
        this.json = json;
    }

    /**
     * Returns the cluster code.
     *
     * @return Code string, or empty string if absent.
     */
    public String getCode() {
        return json.optString("code");
    }

    public ArrayList<String> getServices() {
        final ArrayList<String> vals = new ArrayList<>();
        final JSONArray services = json.optJSONArray("services");
        if (services != null) {

            for (int i = 0; i < services.length(); i++) {
                if (!vals.contains(services.optString(i))) {
                    AppLogger.debug(TAG, "Adding group service [" + services.optString(i) + "]");
                    vals.add(services.optString(i));
                }
            }
        }
        return vals;
    }

    /**
     * Builds the display label string for this cluster from the {@code "labels"} JSONArray.
     *
     * <p>Each label string is appended on a new line.</p>
     *
     * @return Newline-joined label string.
     */
    public String getLabelText() {
        final StringBuilder label = new StringBuilder();

        final JSONArray labels = json.optJSONArray("labels");
        if (labels != null) {
            for (int z = 0; z < labels.length(); z++) {
                label.append(labels.optString(z));
                if (z != labels.length() - 1) {
                    label.append("\n");
                }
            }
        }

        return label.toString();
    }

    /**
     * Returns the transport mode string for this cluster.
     *
     * @return Mode string, or empty string if absent.
     */
    public String getMode() {
        return json.optString("mode");
    }

    /**
     * Returns the number of services registered at this cluster.
     *
     * @return Service count from the underlying JSONArray, or 0 if absent.
     */
    public int getServiceCount() {
        if (json == null || !json.has("services") || json.optJSONArray("services") == null) {
            return 0;
        }
        return json.optJSONArray("services").length();
    }
}
