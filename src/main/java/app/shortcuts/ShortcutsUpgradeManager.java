/*
 * Static helpers: one deletes a named file from the app's private file storage, and two map a
 * legacy id to a newer id through JSON tables bundled as assets. Each lookup reads and parses its
 * whole asset on every call, scans it in order and uses the first match.
 */
package app.shortcuts;

import android.content.Context;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import app.cluster.Poi;
import app.logging.AppLogger;
import app.recents.RouteViewModel;

public final class ShortcutsUpgradeManager {
    /**
     * The result is only logged and nothing is returned; a missing file counts as a failed delete.
     */
    public static void deleteFavouritesFile(Context context, String str) {
        if (context.getFileStreamPath(str).delete()) {
            AppLogger.debug("ShortcutsUpgradeManager", "Old favourites file deleted successfully");
        } else {
            AppLogger.debug("ShortcutsUpgradeManager", "ld favourites file failed to delete");
        }
    }

    /**
     * Returns the cluster_id of the first station_id_map.json entry whose legacy_id equals str, or
     * an empty string when nothing matches or a step throws. Example: with entries "a"→"x" and
     * "a"→"y", findClusterId("a", ctx) returns "x".
     */
    public static String findClusterId(String str, Context context) {
        String str2;
        try {
            try {
                InputStream open = context.getAssets().open("station_id_map.json");
                byte[] bArr = new byte[open.available()];
                open.read(bArr);
                open.close();
                str2 = new String(bArr, "UTF-8");
            } catch (Exception e2) {
                e2.printStackTrace();
                str2 = null;
            }
            JSONArray jSONArray = new JSONArray(str2);
            for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                JSONObject optJSONObject = jSONArray.optJSONObject(i2);
                String optString = optJSONObject.optString("legacy_id");
                String optString2 = optJSONObject.optString("cluster_id");
                if (str.equals(optString)) {
                    return optString2;
                }
            }
        } catch (Exception e3) {
            // Parse and lookup failures are printed here and lead to the empty-string result.
            e3.printStackTrace();
        }
        return "";
    }

    /**
     * Scans poi_id_map.json in the same way, then resolves the first matching poi_id through the
     * route view model's helper. Returns what getPoi gives, or null when no entry matches or a
     * step throws.
     */
    public static Poi findPoi(RouteViewModel routeViewModel, String str, Context context) {
        String str2;
        try {
            try {
                InputStream open = context.getAssets().open("poi_id_map.json");
                byte[] bArr = new byte[open.available()];
                open.read(bArr);
                open.close();
                str2 = new String(bArr, "UTF-8");
            } catch (Exception e2) {
                e2.printStackTrace();
                str2 = null;
            }
            JSONArray jSONArray = new JSONArray(str2);
            for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                JSONObject optJSONObject = jSONArray.optJSONObject(i2);
                String optString = optJSONObject.optString("legacy_id");
                String optString2 = optJSONObject.optString("poi_id");
                if (str.equals(optString)) {
                    return routeViewModel.getHelper().getPoi(optString2);
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        return null;
    }
}
