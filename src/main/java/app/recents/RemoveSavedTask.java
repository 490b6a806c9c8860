/*
 * Removes one station key from the saved recents and posts the refreshed list to the view model.
 * The stored JSON array is loaded, edited in place by removeStation, then saved back.
 */
package app.recents;

import android.app.Application;

import app.logging.AppLogger;
import h.j.e.recents.RecentStationStore;

import org.json.JSONArray;
import org.json.JSONException;

public final class RemoveSavedTask implements Runnable {
    public final RecentsViewModel viewModel;
    public final String key;
    public RemoveSavedTask(RecentsViewModel viewModel, String key) {
        this.viewModel = viewModel;
        this.key = key;
    }
    @Override
    public void run() {
        // A null key skips everything, including the repost.
        if (key != null) {
            RecentStationStore store = RecentStationStore.getInstance();
            Application application = viewModel.getApplication();
            String TAG = RecentStationStore.TAG;
            AppLogger.debug(TAG, "remove = " + key);
            try {
                JSONArray savedStops = store.loadJsonArray(application);
                store.removeStation(savedStops, key);
                store.saveJsonArray(application, savedStops);
                // Reloads after saving only to log what was stored.
                AppLogger.debug(TAG, "saved = " + store.loadJsonArray(application).toString());
            } catch (JSONException ex) {
                // A JSON error skips the save but still falls through to the repost below.
                ex.printStackTrace();
            }
            // Reposts from the store rather than the edited array, so observers see what was
            // actually saved.
            viewModel.getRecents().postValue(RecentStationStore.getInstance().getRecentStations(viewModel.getApplication()));
        }
    }
}
