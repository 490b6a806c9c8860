package app.cluster;

import app.logging.AppLogger;
import org.json.JSONObject;

public class IconIndex {
    public static IconIndex instance;
    public static final String tag = "h";
    public JSONObject index;

    public IconIndex() {}

    public static IconIndex getInstance() {
        if (IconIndex.instance == null) {
            IconIndex.instance = new IconIndex();
        }
        return IconIndex.instance;
    }

    public boolean isLoaded() {
        return index != null;
    }

    /**
     * Looks up the icon name for a service code in the index and returns that icon's data,
     * or null if the index isn't loaded or has no icon for the service.
     */
    public String getIconForService(String servicecode) {
        if (isLoaded()) {
            AppLogger.debug(tag, "getImageDataForService service [" + servicecode + "]");
            JSONObject services = index.optJSONObject("services");
            JSONObject icons = index.optJSONObject("icons");
            // Two-step lookup: the service code maps to an icon name, and that name is then looked
            // up under "icons". A missing section or key gives null instead of throwing.
            String name = services != null ? services.optString(servicecode, null) : null;
            if (name != null) {
                // Service known in the index
                if (icons != null) {
                    // Icons section exists in the index
                    AppLogger.debug(tag, "getImageDataForService icon found");
                    // This is still null when "icons" has no entry for the name, so callers must
                    // handle null here too.
                    return icons.optString(name, null);
                } else {
                    AppLogger.debug(tag, "getImageDataForService service in index but no icon");
                }
            } else {
                AppLogger.debug(tag, "getImageDataForService no service in index");
            }
        } else {
            AppLogger.debug(tag, "getImageDataForService not loaded");
        }
        return null;
    }

    /**
     * Returns the image data for a service or the base operator if it's not found
     */
    public String getIconForServiceOrBase(String service, String operator) {
        AppLogger.debug(tag, "getImageDataForService service [" + service + "] or base [" + operator + "]");
        String data = getIconForService(service);
        if (data == null) {
            // The operator is looked up as a service code, and only when the service itself gives
            // no data.
            data = getIconForService(operator);
        }
        return data;
    }

}
