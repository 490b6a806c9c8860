/*
 * Reads the installed map data through OtaManager on a background thread and passes the text, or
 * null, to a MapLoadedListener on the main thread. Before reading, it installs the bundled map
 * from assets if needed. It also records the current version in KotlinUtils.currentVersion.
 */
package app.map.ota;

import app.logging.AppLogger;
import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.Nullable;

import app.util.KotlinUtils;

public class MapLoader {

    public static MapLoader instance;
    public final static String TAG = "h.j.k.a.l";

    public static class MapLoadTask extends AsyncTask<Context, Integer, String> {

        public final MapLoadedListener listener;

        public MapLoadTask(MapLoadedListener listener) {
            this.listener = listener;
        }

        @Override
        public String doInBackground(Context... contexts) {
            // The timer starts before the asset copy and the version lookup, so the logged time
            // includes both.
            long start = System.currentTimeMillis();
            AppLogger.debug(TAG,"MapLoadTask");
            String map = null;
            if(contexts[0] != null) {
                try {
                    if(!OtaManager.getInstance().isMapInstalled(contexts[0]))
                        OtaManager.getInstance().copyAssetsToFolder(contexts[0]);
                    KotlinUtils.currentVersion = MapManager.getInstance().getCurrentVersion(contexts[0]);
                    map = OtaManager.getInstance().loadMap(contexts[0]);
                    long end = System.currentTimeMillis();
                    AppLogger.debug(TAG, "Start: " + start);
                    AppLogger.debug(TAG, "End: " + end);
                    AppLogger.debug(TAG, "Time: " + (end-start));
                } catch (Exception e) {
                    AppLogger.debugAndRecord(TAG, "Error reading Map [" + e.getMessage() + "]");
                    e.printStackTrace();
                }
            }
            return map;
        }

        @Override
        public void onPostExecute(String result) {
            // Called even when there was no context or loading threw, in which case result is
            // null, so listeners have to handle null.
            listener.onMapLoadedFromFile(result);
        }

    }

    public interface MapLoadedListener {
        void onMapLoadedFromFile(@Nullable String map);

    }
}
