/*
 * A Runnable for a background thread that copies the map shipped in the app assets when OtaManager
 * reports no installed map; the MapManager argument is not kept.
 */
package app.map.ota;

import app.logging.AppLogger;
import android.content.Context;

public class BundledMapCopier implements Runnable {

    public final Context context;

    public BundledMapCopier(MapManager mapManager, Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        if (!OtaManager.getInstance().isMapInstalled(context)) {
            AppLogger.debug(MapManager.TAG, "loadBundledMap no map, so copy from assets");
            OtaManager.getInstance().copyAssetsToFolder(context);
        }
    }
}
