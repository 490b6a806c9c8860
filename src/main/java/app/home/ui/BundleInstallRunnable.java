/*
 * Decides at launch which map bundle the home screen uses, and installs a pending downloaded
 * update when there is one. The bundled asset is checked first: if it is newer than what is
 * installed, the map is reset to it, an update check runs, and delayed setup is posted to the UI
 * thread. Otherwise a pending update is migrated: the archive is extracted, three required files
 * are checked for presence and length, and the activity is told of success or failure. With
 * neither case, the current map is kept and the same update check and delayed setup follow.
 */
package app.home.ui;

import android.content.Context;

import com.melvovio.isubway.app.HomeActivity;

import java.io.IOException;
import java.util.Objects;
import java.util.regex.Pattern;

import app.comms.MapUpdater;
import app.logging.AppLogger;
import app.map.ota.LogBuffer;
import app.map.ota.MapManager;
import app.map.ota.OtaManager;
import outline.StringConcat;

public final class BundleInstallRunnable implements Runnable {
    public final HomeActivity activity;

    public BundleInstallRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        HomeActivity activity = this.activity;
        Objects.requireNonNull(activity);
        Objects.requireNonNull(MapManager.getInstance());
        OtaManager instance = OtaManager.getInstance();
        // The bundled asset takes priority, so a pending update is only considered when the asset
        // is not newer than the installed version.
        if (instance.isNewerVersion(activity, instance.findAssetBundle(activity))) {
            AppLogger.debug(HomeActivity.TAG, "bundle needs installing, install");
            MapManager.getInstance().resetToBundledMap(activity);
            new MapUpdater().checkAndRequestUpdate(activity, activity.mapViewModel);
            activity.runOnUiThread(new DelayedInitRunnable(activity));
        } else if (MapManager.getInstance().hasAvailableUpdate(activity)) {
            AppLogger.debug(HomeActivity.TAG, "update bundle ready to install, install");
            // This repeats the check from the branch condition, so the else branch below only logs
            // when availability changes between the two calls.
            if (MapManager.getInstance().hasAvailableUpdate(activity)) {
                LogBuffer.debug(MapManager.TAG, "migrateToUpdate: Update available");
                OtaManager instance2 = OtaManager.getInstance();
                Objects.requireNonNull(instance2);
                String str = OtaManager.TAG;
                LogBuffer.debug(str, "migrateToUpdate");
                String lastWorkingVersion = instance2.getLastWorkingVersion(activity);
                // The version comes straight from the "ota_prefs" store and is null when the
                // "available_version" key was never written.
                String availableVersion = activity.getSharedPreferences("ota_prefs", Context.MODE_PRIVATE).getString("available_version", null);
                LogBuffer.debug(str, StringConcat.concat("lastActiveVersion [", lastWorkingVersion, "] newUpdatedVersion[", availableVersion, "]"));
                // Migration is refused when no version has worked yet or the update equals it. For
                // example, last "A" and available "A" gives "No Migration Available". A null
                // available version with a non-null last version does not match here and goes on.
                if (lastWorkingVersion == null || lastWorkingVersion.equals(availableVersion)) {
                    LogBuffer.error(str, StringConcat.concat("Migration not possible from [", lastWorkingVersion, "] to [", availableVersion, "]"));
                    LogBuffer.error(str, "notify migration failed");
                    activity.onMapUpdateFailed("No Migration Available");
                    return;
                }
                LogBuffer.debug(str, "valid update, continue with update");
                // Housekeeping runs before extraction and is passed both the last working version
                // and the new version.
                instance2.performHousekeeping(activity, new String[]{lastWorkingVersion, availableVersion});
                boolean extracted = instance2.extractZipToMapFolder(activity, availableVersion);
                LogBuffer.debug(str, "validate expected files exist");
                // Extraction must succeed and the map directory must contain network.json, map.svg
                // and common.js. Each name is compiled as a regex, so its dot matches any
                // character. Unlike the check above, this failure first falls back to the last
                // working version.
                if (!extracted || instance2.findFileInFolder(activity.getDir("map", Context.MODE_PRIVATE), Pattern.compile("network.json")) == null || instance2.findFileInFolder(activity.getDir("map", Context.MODE_PRIVATE), Pattern.compile("map.svg")) == null || instance2.findFileInFolder(activity.getDir("map", Context.MODE_PRIVATE), Pattern.compile("common.js")) == null) {
                    LogBuffer.error(str, "migration didn't find the 3 required files, fallback");
                    instance2.fallbackToLastWorking(activity);
                    LogBuffer.error(str, "notify migration failed");
                    activity.onMapUpdateFailed("Files Don't Exist");
                    return;
                }
                LogBuffer.debug(str, "migration has produced 3 files correctly, continue");
                try {
                    String loadFile = instance2.loadJs(activity);
                    String loadMap = instance2.loadMap(activity);
                    String loadNetwork = instance2.loadNetwork(activity);
                    // Each loaded text must be at least 100 characters long. For example, a
                    // 99-character map fails with "Files Aren't Valid".
                    if (loadFile.length() < 100 || loadMap.length() < 100 || loadNetwork.length() < 100) {
                        LogBuffer.error(str, "migration failure found in file length check");
                        instance2.fallbackToLastWorking(activity);
                        LogBuffer.error(str, "notify migration failed");
                        activity.onMapUpdateFailed("Files Aren't Valid");
                        return;
                    }
                    LogBuffer.debug(str, "migration found files to have sufficient length data in them");
                    LogBuffer.debug(str, "migration is complete");
                    // The active version is saved and the update flag cleared only after every
                    // check passes, so any failure path leaves both unchanged.
                    instance2.saveCurrentlyActiveVersion(activity, availableVersion);
                    instance2.saveUpdateAvailableFlag(activity, null);
                    LogBuffer.debug(str, "notify migration complete");
                    activity.onMapUpdateInstalled();
                } catch (IOException e) {
                    e.printStackTrace();
                    LogBuffer.error(str, "migration didn't produce 3 openable files, fallback");
                    instance2.fallbackToLastWorking(activity);
                    LogBuffer.error(str, "notify migration failed");
                    activity.onMapUpdateFailed("Files Unreadable");
                }
            } else {
                LogBuffer.debug(MapManager.TAG, "migrateToUpdate: No update to migrate to");
            }
        } else {
            // This path matches the first branch except that the map is not reset.
            AppLogger.debug(HomeActivity.TAG, "using existing bundle, check for updates on launch");
            new MapUpdater().checkAndRequestUpdate(activity, activity.mapViewModel);
            activity.runOnUiThread(new DelayedInitRunnable(activity));
        }
    }
}
