package app.util;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.Iterator;

import app.map.ota.ActionCallback;

/**
 * Small app-wide holders: the map's action and trace callbacks, the map data and web view versions, the JSON to
 * Bundle conversion, and the push configuration store (the "push_config" preferences).
 */
public class KotlinUtils {
    public static final String CONFIG_PREFS = "push_config";

    public static ActionCallback actionCallback;
    public static ActionCallback traceCallback;
    public static String webViewPackageInfo;
    public static String currentVersion;

    public static Bundle jsonToBundle(JSONObject json) {
        Bundle bundle = new Bundle();
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                bundle.putString(key, json.optString(key));
            }
        }
        return bundle;
    }

    public static void saveString(Context context, String key, String value) {
        context.getSharedPreferences(CONFIG_PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getConfigString(Context context, String key) {
        return context.getSharedPreferences(CONFIG_PREFS, Context.MODE_PRIVATE).getString(key, null);
    }

    public static String getConfigValue(Context context, String key) {
        return getConfigString(context, key);
    }
}
