/*
 * Reads the route network data from the installed map files on a background thread. Before
 * reading, it copies the bundled assets into place if the map is not yet installed. On the main
 * thread it then hands the text to a ParseRouteTask on a fresh single-thread executor, with the
 * listener acting as the RouteViewModel.
 */
package app.map.ota;

import app.logging.AppLogger;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.logging.DebugLog;
import app.recents.ParseRouteTask;
import app.recents.RouteViewModel;

public class NetworkLoader {
    public static final String TAG = NetworkLoader.class.getName();

    public static NetworkLoader instance;

    /**
     * AsyncTask which loads the network data from file and then hands it to the route view model
     * to be parsed on a background thread
     */
    public static class NetworkLoadTask extends AsyncTask<Context, String, String> {
        public final MapManager.StatusListener listener;
        public NetworkLoadTask(MapManager.StatusListener listener) {
            this.listener = listener;
        }

        @Override
        public String doInBackground(Context... ctx) {
            AppLogger.debug(TAG, "LoadNetworkFromFile");
            // Only the first context is used; a null context skips loading and the task returns
            // null.
            if(ctx[0] != null) {
                try {
                    long start = System.currentTimeMillis();
                    // On first run the assets are copied before loading, so loadNetwork reads the
                    // installed copy.
                    if(!OtaManager.getInstance().isMapInstalled(ctx[0])) {
                        OtaManager.getInstance().copyAssetsToFolder(ctx[0]);
                    }
                    String networkData = OtaManager.getInstance().loadNetwork(ctx[0]);
                    long end = System.currentTimeMillis();
                    AppLogger.debug(TAG, "Start: " + start);
                    AppLogger.debug(TAG, "End: " + end);
                    AppLogger.debug(TAG, "Time: " + (end - start));
                    return networkData;
                } catch (Exception e) {
                    AppLogger.debugAndRecord(TAG, "Error reading Network [" + e.getMessage() + "]");
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(String nd) {
            // The listener passed in must be a RouteViewModel, or this cast throws.
            RouteViewModel viewModel = (RouteViewModel) listener;
            DebugLog.debug(RouteViewModel.TAG, "onNetworkDataLoaded");
            Executor executor = Executors.newSingleThreadExecutor();
            new Handler(Looper.getMainLooper());
            // Parsing runs off the main thread on a new executor per load; a null result from a
            // failed read is still passed on to ParseRouteTask.
            executor.execute(new ParseRouteTask(viewModel, nd));
        }
    }
}
