/*
 * Stores the general shortcuts as one JSON array string in the private "ShortcutFavouritePref"
 * preferences and reads it back as a map keyed by each entry's id. toJson and fromJson convert a
 * single PlaceEntry using four fields, and parseShortcut applies fromJson to a standalone string,
 * which is the form in which ShortcutViewModel keeps the home and work entries in the same
 * preferences file.
 */
package app.shortcuts;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.logging.AppLogger;

public class ShortcutStorage {
	public static final String TAG = "x0";


	/**
	 * Load shortcuts from shared preferences
	 */
	public static HashMap<String, PlaceEntry> loadShortcuts(Context context) {
		AppLogger.debug(TAG, "loadUserShortcuts");
		HashMap<String, PlaceEntry> map = new HashMap<>();
		SharedPreferences preferences = context.getSharedPreferences("ShortcutFavouritePref", context.MODE_PRIVATE);
		String shortcutsString = preferences.getString("ShortcutFavouriteListPref", "");

		try {
			// An empty string means nothing has been saved yet, so the result is an empty map
			// rather than null.
			if (shortcutsString.length() > 0) {
				JSONArray shortcutsJson = new JSONArray(shortcutsString);
				AppLogger.debug(TAG, "loadUserShortcuts ["+shortcutsJson.length()+"] in array");

				for (int jsonIndex = 0; jsonIndex < shortcutsJson.length(); jsonIndex++) {
					// The per-entry catch skips only the broken element. An unparsable array is
					// caught by the outer catch, which returns an empty map.
					try {
						PlaceEntry shortcut = fromJson(shortcutsJson.getJSONObject(jsonIndex));
						// Entries with a duplicate id collapse, and the later element in the array
						// wins.
						map.put(shortcut.id, shortcut);
					} catch (JSONException e) { e.printStackTrace(); }
				}
			}
		} catch (JSONException e) { e.printStackTrace(); }

		AppLogger.debug(TAG, "loadUserShortcuts ["+map.size()+"] returned");
		return map;
	}



	public static void saveShortcuts(Context context, HashMap<String, PlaceEntry> map) {
		SharedPreferences.Editor editor = context.getSharedPreferences("ShortcutFavouritePref", context.MODE_PRIVATE).edit();

		try {
			// build a json array ready for storage
			JSONArray shortcutsJson = new JSONArray();

			// Follows HashMap iteration order, so the stored array order is not stable between
			// saves.
			for (String key : map.keySet()) {
				PlaceEntry shortcut = map.get(key);
				if (shortcut != null) {
					shortcutsJson.put(toJson(shortcut));
				}
			}

			// put shortcuts array into shared preferences and save
			editor.putString("ShortcutFavouriteListPref", shortcutsJson.toString());
			// apply writes to disk asynchronously. A later load in the same process still sees the
			// new string.
			editor.apply();
		}
		catch (Exception ex) { ex.printStackTrace(); }
	}

	public static JSONObject toJson(PlaceEntry entry) {
		JSONObject json = new JSONObject();
		
		try {
			json.put("id", entry.id);
			json.put("name", entry.name);
			json.put("stationid", entry.code);
			// The code is stored under "stationid" and the creation time under "timestamp", and
			// fromJson reads the same keys back.
			json.put("timestamp", entry.createdAt);
		}
		catch (JSONException ex) { ex.printStackTrace(); }
		return json;
	}
	
	public static PlaceEntry fromJson(JSONObject json) throws JSONException {
		String id = json.getString("id");
		String name = json.getString("name");
		String code = json.getString("stationid");
		// All four keys are required; a missing one throws, and loadShortcuts then skips that
		// entry.
		long timestamp = json.getLong("timestamp");
		PlaceEntry shortcut = new PlaceEntry(id, name, code);

		shortcut.createdAt = timestamp;
		return shortcut;
	}
	
	public static PlaceEntry parseShortcut(String json) throws JSONException {
		// Null or empty input returns null, which the view model uses to mean no home or work
		// place is set.
		if (json != null && json.length() != 0) {
			JSONObject jsonObject = new JSONObject(json);
			return fromJson(jsonObject);
		}
		return null;
	}
}
