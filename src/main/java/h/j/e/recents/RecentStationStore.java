/*
 * Keeps the recently used stations as one JSON array string in shared preferences and reads them
 * back as pairs of id and type. Entries are either plain id strings or objects with id and type
 * fields, and the readers accept both. Callers load the array, change it in memory (for example
 * with removeStation), and save it back; nothing here caches the array. A single instance, created
 * on first request, is shared.
 */
package h.j.e.recents;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import app.logging.AppLogger;
import kotlin.Pair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentStationStore {
    public static RecentStationStore instance;
    public static final String TAG = "a";

    public final JSONArray loadJsonArray(Context context) throws JSONException {
        SharedPreferences prefs = context.getSharedPreferences("recents", 0);
        // An unset key yields an empty array, while stored text that is not a valid array throws
        // JSONException to the caller.
        JSONArray array = new JSONArray(prefs.getString("list_json_v1", new JSONArray().toString()));
        AppLogger.debug(TAG, "getSaved [" + array.toString() + "]");
        return array;
    }

    @SuppressLint({"ApplySharedPref"})
    public final void saveJsonArray(Context context, JSONArray array) {
        SharedPreferences prefs = context.getSharedPreferences("recents", 0);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("list_json_v1", array.toString());
        AppLogger.debug(TAG, "saving [" + array.toString() + "]");
        // commit writes synchronously and blocks until the write is done, unlike apply.
        edit.commit();
    }

    /**
     * Removes only the first entry whose id matches, whether stored as a string or as an object's
     * id field; with no match, the array is left unchanged. Example: removing s2 from ["s1",
     * {"id":"s2"}] drops index 1.
     */
    public final void removeStation(JSONArray array, String stationID) {
        int index = -1;
        int i = 0;
        while (true) {
            if (i < array.length()) {
                Object obj = array.opt(i);
                if (obj != null) {
                    if (obj instanceof String) {
                        if (stationID.equals(array.optString(i))) {
                            index = i;
                            break;
                        }
                    } else if ((obj instanceof JSONObject) && stationID.equals(((JSONObject) obj).optString("id"))) {
                        index = i;
                        break;
                    }
                }
                i++;
            } else {
                break;
            }
        }
        if (index != -1) {
            array.remove(index);
        }
    }

    /**
     * Created on the first call, and then the same instance is returned every time.
     */
    public static RecentStationStore getInstance() {
        if (instance == null) {
            instance = new RecentStationStore();
        }
        return instance;
    }

    public ArrayList<Pair<String, String>> getRecentStations(Context context) {
        AppLogger.debug(TAG, "getRecentStationIds");
        ArrayList<Pair<String, String>> ids = new ArrayList<>();
        try {
            JSONArray array = loadJsonArray(context);
            for (int i = 0; i < array.length(); i++) {
                Object obj = array.opt(i);
                if (obj != null) {
                    // plain strings are entries from before the type was stored
                    if (obj instanceof String) {
                        // These older entries are given the type "cluster".
                        ids.add(new Pair<>(String.valueOf(obj), "cluster"));
                    } else if (obj instanceof JSONObject) {
                        // optString turns a missing id or type into an empty string instead of
                        // throwing.
                        ids.add(new Pair<>(((JSONObject) obj).optString("id"), ((JSONObject) obj).optString("type")));
                    }
                }
            }
            return ids;
        } catch (JSONException e) {
            e.printStackTrace();
            return ids;
        }
    }
}
