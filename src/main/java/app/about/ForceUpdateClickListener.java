/*
 * Force-installs a map bundle from a debug screen tap. It builds a zip file name from two text
 * fields and runs OTA housekeeping with that name. It then extracts the zip into the map folder,
 * and on success saves the name as the active version and stores null as the update-available
 * flag. A long toast reports the failure, or asks for a restart on success.
 */
package app.about;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.logging.AppLogger;
import app.map.ota.LogBuffer;
import app.map.ota.MapManager;
import app.map.ota.OtaManager;

public final class ForceUpdateClickListener implements View.OnClickListener {
    public final DebugFragment fragment;
    public final EditText bundleName;
    public final EditText bundleVersion;

    public ForceUpdateClickListener(DebugFragment debugFragment, EditText editText, EditText editText2) {
        this.fragment = debugFragment;
        this.bundleName = editText;
        this.bundleVersion = editText2;
    }

    @Override
    public void onClick(View v) {
        DebugFragment debugFragment = this.fragment;
        EditText bundleName = this.bundleName;
        EditText bundleVersion = this.bundleVersion;
        MapManager.getInstance();
        FragmentActivity activity = debugFragment.getActivity();
        // For example, name "maps" and version "3" give "maps-v3.zip"; empty fields still yield
        // "-v.zip".
        String bundleFile = bundleName.getText() + "-v" + bundleVersion.getText() + ".zip";
        LogBuffer.log(MapManager.TAG, "forceLoadBundle: force update");
        OtaManager otaManager = OtaManager.getInstance();
        String tag = OtaManager.TAG;
        LogBuffer.log(tag, "forceUpdateToVersion");
        otaManager.performHousekeeping(activity, new String[]{bundleFile});
        // Returning here on failure skips both saves, so the stored active version and flag keep
        // their previous values.
        if (!otaManager.extractZipToMapFolder(activity, bundleFile)) {
            Toast.makeText(debugFragment.getActivity(), "install failed, could not extract [" + bundleFile + "]", 1).show();
            return;
        }
        LogBuffer.log(tag, "migration is complete");
        otaManager.saveCurrentlyActiveVersion(activity, bundleFile);
        otaManager.saveUpdateAvailableFlag(activity, null);
        LogBuffer.log(tag, "notify migration complete");
        AppLogger.debug(DebugFragment.TAG, "onUpdateInstallComplete");
        Toast.makeText(debugFragment.getActivity(), "install success, please restart app", 1).show();
    }
}
