/*
 * Reads icons.json from the private map directory on a background thread, copying the bundled map
 * from assets first if none is installed. On the main thread it then hands the parsed object to
 * the view model's IconIndex. A missing file, a read error, or JSON that lacks either section
 * leaves the existing index unchanged.
 */
package app.map.ota;

import app.logging.AppLogger;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.util.regex.Pattern;

import org.json.JSONObject;

import app.cluster.IconIndex;
import app.analytics.Logger;
import app.recents.RouteViewModel;

public class IconsLoader {

    public static IconsLoader instance;
    public final static String TAG = "h.j.k.a.k";

    public static class IconsLoadTask extends AsyncTask<Context, Integer, String> {

        public final MapManager.IconsListener listener;

        public IconsLoadTask(MapManager.IconsListener listener) {
            this.listener = listener;
        }

        @Override
        public String doInBackground(Context... contexts) {
            AppLogger.debug(TAG,"LoadIconsFromFile");
            String iconData = null;
            // Only the first context is used; without it the task returns null and nothing is
            // read.
            if(contexts[0] != null) {
                try {
                    if(!OtaManager.getInstance().isMapInstalled(contexts[0]))
                        OtaManager.getInstance().copyAssetsToFolder(contexts[0]);
                    File file = OtaManager.getInstance().findFileInFolder(contexts[0].getDir("map", Context.MODE_PRIVATE), Pattern.compile("icons.json"));
                    boolean fileExists = false;
                    if(file != null && file.exists()){
                        fileExists = true;
                    }
                    if(fileExists){
                        // The timing covers only loadIcons, not the asset copy or the file lookup.
                        long start = System.currentTimeMillis();
                        iconData = OtaManager.getInstance().loadIcons(contexts[0]);
                        long end = System.currentTimeMillis();
                        AppLogger.debug(TAG, "Start: " + start);
                        AppLogger.debug(TAG, "End: " + end);
                        AppLogger.debug(TAG, "Time: " + (end-start));
                    }
                } catch (Exception e) {
                    AppLogger.debugAndRecord(TAG, "Error reading Icons [" + e.getMessage() + "]");
                    e.printStackTrace();
                }
            }
            return iconData;
        }

        @Override
        public void onPostExecute(String result) {
            // The listener must be a RouteViewModel; the locator is fetched even when result is
            // null.
            IconIndex iconIndex = ((RouteViewModel) listener).getLocator();
            if (result != null) {
                try {
                    JSONObject object = new JSONObject(result);
                    // Only accept data that carries both sections
                    if (object.has("services") && object.has("icons")) {
                        Logger.debug(IconIndex.tag, "icon data set");
                        iconIndex.index = object;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
