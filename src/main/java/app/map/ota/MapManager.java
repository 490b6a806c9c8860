/*
 * Entry point for map data: a lazily created singleton that starts the loaders on AsyncTask's
 * shared thread pool and starts update checks through a new BundleDownloader. It also reports the
 * installed version and can reset to the bundled map. Each load call returns at once, while the
 * work runs on a pool thread.
 */
package app.map.ota;

import app.logging.AppLogger;
import android.content.Context;

import java.io.File;

import android.os.AsyncTask;

import app.recents.RouteViewModel;

public class MapManager {

    public final static String TAG = "h.j.k.a.n";

    public static MapManager instance;

    public static boolean initialized;

    public interface ReadyListener {
    }

    public interface ProgressListener {
    }

    public interface IconsListener {
    }

    public static MapManager getInstance() {
        if (instance == null) {
            instance = new MapManager();
        }
        return instance;
    }

    public static interface MapUpdateListener {
        void onBundleDownloaded();
        void onNoUpdate();
        void onError(String message);
    }

    public interface ClusterGroupsListener {
    }

    public static interface StatusListener {

    }

    /**
     * Turns the last working version into a plain number string. The text before the first dot
     * keeps the piece after its "v", and minor and patch are read as integers, which drops leading
     * zeros. For example, v03.2.07 gives 3.2.7 when ZipNameUtil.isFullZipName accepts it and 3.2
     * otherwise. With no stored version, the result is empty.
     */
    public String getCurrentVersion(Context context) {
        String version = OtaManager.getInstance().getLastWorkingVersion(context);
        String currentVersion = "";
        String major = "";
        String minor = "";
        String patch = null;
        if(version != null) {
            major = version.split("\\.")[0];
            if (major != null) {
                major = major.split("v")[1];
                minor = version.split("\\.")[1];
                int int_major = Integer.valueOf(major).intValue();
                int int_minor = Integer.valueOf(minor).intValue();

                if(!ZipNameUtil.isFullZipName(version)){
                    currentVersion = int_major + "." + int_minor;
                } else {
                    patch = version.split("\\.")[2];
                    int int_patch = Integer.valueOf(patch).intValue();
                    currentVersion = int_major + "." + int_minor + "." + int_patch;
                }
            }
        }
        return currentVersion;
    }

    /**
     * Deletes the files in the map and ota directories and clears the active version. It then
     * starts a thread that copies the bundled map from assets if OtaManager reports none
     * installed, so the method returns before that copy finishes.
     */
    public void resetToBundledMap(Context context) {
        AppLogger.debug(TAG, "resetToBundledMap");
        OtaManager otaManager = OtaManager.getInstance();
        // Wipe downloaded bundles and extracted map data
        AppLogger.debug(OtaManager.TAG, "clearAllData");
        File otaDir = context.getDir("ota", Context.MODE_PRIVATE);
        File mapDir = context.getDir("map", Context.MODE_PRIVATE);
        for (String fileName : mapDir.list()) {
            new File(mapDir, fileName).delete();
            AppLogger.debug(OtaManager.TAG, "deleted file " + fileName + " in " + mapDir.getName());
        }
        for (String fileName : otaDir.list()) {
            new File(otaDir, fileName).delete();
            AppLogger.debug(OtaManager.TAG, "deleted file " + fileName + " in " + otaDir.getName());
        }
        // The active version is cleared before the copy thread starts, so nothing still points at
        // the deleted bundle.
        otaManager.saveCurrentlyActiveVersion(context, null);
        AppLogger.debug(TAG, "loadBundledMap");
        Thread thread = new Thread(new BundledMapCopier(this, context));
        thread.start();
    }

    public void loadStations(RouteViewModel viewModel, Context context) {
        new NetworkLoader.NetworkLoadTask(viewModel).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context);
    }

    public void loadIconIndex(RouteViewModel viewModel, Context context) {
        new IconsLoader.IconsLoadTask(viewModel).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context);
    }

    /** Loads the translations of the cluster names. */
    public void loadClusters(RouteViewModel viewModel, Context context) {
        new TranslationsLoader.TranslationsLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context);
    }

    public void loadPois(RouteViewModel viewModel, Context context) {
        new PoiLoader.PoisLoadTask(viewModel).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context);
    }

    public void loadClusterGroups(RouteViewModel viewModel, Context context) {
        new ClusterGroupLoader.ClusterGroupsLoadTask(viewModel).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context);
    }

    /** Asks the server for the city data and downloads a newer map bundle when there is one. */
    public void checkForUpdate(Context context, MapUpdateListener listener, String url) {
        // Each check gets a new downloader, and the listener is set before the request is enqueued
        // so the callback can see it.
        BundleDownloader downloader = new BundleDownloader(context);
        downloader.listener = listener;
        downloader.downloadBundle("citydata", url);
    }

    public String getCityDataVersion(Context context) {
        return getCurrentVersion(context);
    }

    public boolean hasAvailableUpdate(Context context) {
        // True when any value is stored under available_version, whatever that value is.
        return context.getSharedPreferences("ota_prefs", Context.MODE_PRIVATE).getString("available_version", null) != null;
    }
}
