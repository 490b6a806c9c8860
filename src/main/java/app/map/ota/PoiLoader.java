/*
 * Reads points of interest from the installed map folder on a background thread, copying bundled
 * assets first if the map is missing. On the main thread it parses the text as JSON and stores it
 * in the view model's PoiList when the object has a pois key. Whatever happened, it then sets
 * poisLoaded to true.
 */
package app.map.ota;

import app.logging.AppLogger;
import android.content.Context;
import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;

import java.io.File;
import java.util.regex.Pattern;

import org.json.JSONObject;

import app.cluster.PoiList;
import app.logging.DebugLog;
import app.recents.RouteViewModel;

public class PoiLoader {
    public static final String TAG = PoiLoader.class.getName();

    public static PoiLoader instance;

    /**
     * AsyncTask which loads the POI data from file and then stores it in the POI list of the
     * route view model, flagging that the POIs are loaded
     */
    public static class PoisLoadTask extends AsyncTask<Context, String, String> {
        public final MapManager.ReadyListener listener;

        public PoisLoadTask(MapManager.ReadyListener listener) {
            this.listener = listener;
        }

        @Override
        public String doInBackground(Context... ctx) {
            AppLogger.debug(TAG, "LoadPoisFromFile");
            // A null first context skips loading and returns null.
            if(ctx[0] != null) {
                try {
                    if(!OtaManager.getInstance().isMapInstalled(ctx[0])) {
                        OtaManager.getInstance().copyAssetsToFolder(ctx[0]);
                    }
                    // The file is searched for in the app's private map directory using the
                    // pois.json pattern.
                    File poisFile = OtaManager.getInstance().findFileInFolder(ctx[0].getDir("map", Context.MODE_PRIVATE), Pattern.compile("pois.json"));
                    // With no file found, nothing is loaded and the task returns null, so
                    // onPostExecute receives null.
                    if(poisFile != null && poisFile.exists()) {
                        AppLogger.debug(TAG, "has poi file");
                        long start = System.currentTimeMillis();
                        String poiData = OtaManager.getInstance().loadPois(ctx[0]);
                        long end = System.currentTimeMillis();
                        AppLogger.debug(TAG, "Start: " + start);
                        AppLogger.debug(TAG, "End: " + end);
                        AppLogger.debug(TAG, "Time: " + (end - start));
                        return poiData;
                    }
                } catch (Exception e) {
                    AppLogger.debugAndRecord(TAG, "Error reading POIS [" + e.getMessage() + "]");
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(String pd) {
            RouteViewModel viewModel = (RouteViewModel) listener;
            DebugLog.debug(RouteViewModel.TAG, "poi data loaded [" + pd + "]");
            PoiList poiList = viewModel.getHelper();
            // Null data, malformed JSON or an object without a pois key leave the existing poiData
            // unchanged; parse errors are only printed.
            if (pd != null) {
                try {
                    JSONObject object = new JSONObject(pd);
                    if (object.has("pois")) {
                        DebugLog.debug(poiList.tag, "poi data set");
                        poiList.poiData = object;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // poisLoaded is created lazily here in case the view model never initialised it.
            if (viewModel.poisLoaded == null) {
                viewModel.poisLoaded = new MutableLiveData<>(Boolean.FALSE);
            }
            // This is set to true even when loading failed, so observers learn that the attempt
            // finished, not that data exists. onPostExecute runs on the main thread, which
            // setValue requires.
            viewModel.poisLoaded.setValue(Boolean.TRUE);
        }
    }
}
