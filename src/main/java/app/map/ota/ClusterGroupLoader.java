/*
 * Loads the cluster groupings file from the private map directory on a background thread, then
 * parses it on the main thread into lists of ClusterGroup stored in the shared ResultCache.
 * doInBackground first copies the bundled map from assets if none is installed. It then reads
 * through OtaManager only when networkGroupings.json is found. onPostExecute rebuilds the cache,
 * keyed by each cluster name. A missing file or a read failure gives a null result, which leaves
 * the cache as it was.
 */
package app.map.ota;

import app.logging.AppLogger;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.cluster.ClusterGroup;
import app.cluster.ResultCache;
import app.analytics.Logger;
import app.recents.RouteViewModel;

public class ClusterGroupLoader {

    public final static String TAG = "h.j.k.a.f";

    public static ClusterGroupLoader instance;

    public static class ClusterGroupsLoadTask extends AsyncTask<Context, Integer, String> {

        public final MapManager.ClusterGroupsListener listener;

        public ClusterGroupsLoadTask(MapManager.ClusterGroupsListener listener) {
            this.listener = listener;
        }

        @Override
        public String doInBackground(Context... contexts) {
            AppLogger.debug(TAG,"LoadClusterGroupsFromFile");
            String map = null;
            // Only the first context is used; a null one skips all work and returns null.
            if(contexts[0] != null) {
                AppLogger.debug(TAG,"LoadClusterGroupsFromFile != null");
                try {
                    if(!OtaManager.getInstance().isMapInstalled(contexts[0]))
                        OtaManager.getInstance().copyAssetsToFolder(contexts[0]);
                    File file = OtaManager.getInstance().findFileInFolder(contexts[0].getDir("map", Context.MODE_PRIVATE), Pattern.compile("networkGroupings.json"));
                    boolean fileExists = false;
                    // A missing file is not an error: map stays null and the cache keeps its old
                    // contents.
                    if(file != null && file.exists()){
                        fileExists = true;
                    }
                    if(fileExists){
                        AppLogger.debug(TAG, "has cluster group file");
                        // The timing covers only loadClusterGroups, not the asset copy or the file
                        // lookup.
                        long start = System.currentTimeMillis();
                        map = OtaManager.getInstance().loadClusterGroups(contexts[0]);
                        long end = System.currentTimeMillis();
                        AppLogger.debug(TAG,"Start: " + start);
                        AppLogger.debug(TAG,"End: " + end);
                        AppLogger.debug(TAG,"Time: " + (end-start));
                    }
                } catch (Exception e) {
                    AppLogger.debugAndRecord(TAG, "Error opening ClusterGroups [" + e.getMessage() + "]");
                    e.printStackTrace();
                }
            }
            return map;
        }

        @Override
        public void onPostExecute(String result) {
            // The listener has to be a RouteViewModel, or the cast throws; its provider is filled
            // lazily from the ResultCache singleton.
            RouteViewModel viewModel = (RouteViewModel) listener;
            if (viewModel.provider == null) {
                viewModel.provider = ResultCache.getInstance();
            }
            ResultCache resultCache = viewModel.provider;
            if (result != null) {
                Logger.debug(ResultCache.tag, "Cluster Group data " + result);
                // The old map is replaced before parsing, so a JSON error partway through leaves
                // the cache holding only the keys added before it.
                resultCache.cache = new HashMap<>();
                try {
                    JSONObject clusters = new JSONObject(result).optJSONObject("clusters");
                    if (clusters != null) {
                        // Each key maps to an array of groups; other values are skipped
                        Iterator<String> keys = clusters.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            if (clusters.opt(key) instanceof JSONArray) {
                                ArrayList<ClusterGroup> groups = new ArrayList<>();
                                JSONArray array = (JSONArray) clusters.opt(key);
                                // For each element, a missing code or mode becomes an empty string
                                // through optString, and missing services become null through
                                // optJSONArray.
                                for (int i = 0; i < array.length(); i++) {
                                    String code = array.optJSONObject(i).optString("code");
                                    JSONArray services = array.optJSONObject(i).optJSONArray("services");
                                    String mode = array.optJSONObject(i).optString("mode");
                                    groups.add(new ClusterGroup(code, mode, services));
                                }
                                resultCache.cache.put(key, groups);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
