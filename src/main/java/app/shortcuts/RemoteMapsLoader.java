/*
 * Runnable that rebuilds the remote maps adapter from the JSON string stored under
 * "extra_maps_info" in EventBus, then shows or hides the fragment's maps section. The string
 * should be an object whose "maps" array has entries with title, icon_url, thumbnail_url,
 * download_url and analytics_parameter_value. optString turns missing fields into empty strings.
 */
package app.shortcuts;

import android.view.View;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.config.EventBus;

final public class RemoteMapsLoader implements Runnable {
    final public RemoteMapsAdapter adapter;

    @Override
    public final void run() {
        RemoteMapsAdapter remoteMapsAdapter = adapter;
        // When the adapter has no list or no context, all work is skipped, including the
        // visibility update.
        if (remoteMapsAdapter.remoteMaps != null && remoteMapsAdapter.context != null) {
            remoteMapsAdapter.remoteMaps.clear();
            String e2 = EventBus.getInstance().getString("extra_maps_info");
            ArrayList<RemoteMap> arrayList = new ArrayList<>();
            try {
                // An empty string, an object without "maps", or a "maps" value that is not an
                // array all leave the new list empty.
                if (e2.length() > 0) {
                    JSONObject jSONObject = new JSONObject(e2);
                    if (jSONObject.has("maps")) {
                        JSONArray opt = jSONObject.optJSONArray("maps");
                        if (opt != null) {
                            for (int i2 = 0; i2 < opt.length(); i2++) {
                                JSONObject optJSONObject = opt.optJSONObject(i2);
                                arrayList.add(new RemoteMap(optJSONObject.optString("title"), optJSONObject.optString("icon_url"), optJSONObject.optString("thumbnail_url"), optJSONObject.optString("download_url"), optJSONObject.optString("analytics_parameter_value")));
                            }
                        }
                    }
                }
            } catch (JSONException e3) {
                // Malformed JSON fails in the JSONObject constructor, before any map is added, so
                // the list stays empty and the section is hidden below.
                e3.printStackTrace();
            }
            // The new list replaces the old one, which was cleared above.
            remoteMapsAdapter.remoteMaps = arrayList;
            remoteMapsAdapter.notifyDataSetChanged();
            RemoteMapsAdapter.MapSelectionListener mapSelectionListener = remoteMapsAdapter.listener;
            if (mapSelectionListener != null) {
                ShortcutsFragment shortcutsFragment = (ShortcutsFragment) mapSelectionListener;
                // Example: two entries while not editing show the section; zero entries, or
                // editing mode, hide it.
                if (shortcutsFragment.mapsAdapter.getItemCount() == 0 || ((Boolean) shortcutsFragment.shortcutsViewModel.getIsEditing().getValue()).booleanValue()) {
                    shortcutsFragment.remoteMapsLayout.setVisibility(View.GONE);
                    return;
                }
                shortcutsFragment.remoteMapsLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public RemoteMapsLoader(RemoteMapsAdapter remoteMapsAdapter) {
        this.adapter = remoteMapsAdapter;
    }
}
