/*
 * Reads an optional title from the JSON text stored under extra_maps_info in the EventBus store,
 * returning an empty string when that text is blank, has no title, or any step throws.
 */
package app.shortcuts;

import org.json.JSONObject;

import app.config.EventBus;

public class ExtraMapsInfo {

    public static ExtraMapsInfo instance;

    public static String getTitle() {
        String title = "";

        try {
            String extraMapsJson = EventBus.getInstance().getString("extra_maps_info");
            // Blank text skips parsing entirely.
            if (extraMapsJson.length() > 0) {
                JSONObject extraMaps = new JSONObject(extraMapsJson);
                if (extraMaps.has("title")) {
                    title = extraMaps.optString("title");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return title;
    }
}
