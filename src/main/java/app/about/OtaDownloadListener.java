/*
 * Debug-screen click handler that forces a download of a map asset bundle described by three text
 * fields. It builds the bundle URL from the name, path and version inputs and logs it. The URL
 * goes to a new BundleDownloader, whose results go to a ForceDownloadCallback bound to the owning
 * fragment. The MapManager singleton is fetched and null-checked, but the download itself runs
 * through the new downloader.
 */
package app.about;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import app.logging.AppLogger;
import app.map.ota.BundleDownloader;
import app.map.ota.LogBuffer;
import app.map.ota.MapManager;

import java.util.Objects;

public final class OtaDownloadListener implements View.OnClickListener {
    public final DebugFragment owner;
    /**
     * The three inputs are read when the user clicks, not when the listener is built, so edits
     * made after construction are used.
     */
    public final EditText nameInput;
    public final EditText pathInput;
    public final EditText versionInput;

    public OtaDownloadListener(DebugFragment debugFragment, EditText editText, EditText editText2, EditText editText3) {
        owner = debugFragment;
        nameInput = editText;
        pathInput = editText2;
        versionInput = editText3;
    }

    @Override
    public final void onClick(View view) {
        DebugFragment debugFragment = this.owner;
        EditText editText = this.nameInput;
        EditText editText2 = this.pathInput;
        EditText editText3 = this.versionInput;
        Objects.requireNonNull(debugFragment);
        // The name is used twice, as the first path segment and as the file stem: name metro, path
        // maps and version 3 give .../metro/maps/metro-v3.zip.
        String str = "https://ota-assets.example/" + editText.getText() + "/" + editText2.getText() + "/" + editText.getText() + "-v" + editText3.getText() + ".zip";
        AppLogger.debug(DebugFragment.TAG, "checking url " + str);
        MapManager mapManager = MapManager.getInstance();
        FragmentActivity activity = debugFragment.getActivity();
        ForceDownloadCallback callback = new ForceDownloadCallback(debugFragment);
        Objects.requireNonNull(mapManager);
        LogBuffer.debug(MapManager.TAG, "checkForUpdate");
        BundleDownloader bundleDownloader = new BundleDownloader(activity);
        // The listener and URL are set before downloadBundle is called, so the callback is already
        // attached when the download reports back.
        bundleDownloader.listener = callback;
        bundleDownloader.bundleUrl = str;
        if (str == null) {
            LogBuffer.error(BundleDownloader.TAG, "cannot download from null url");
            throw new NullPointerException("Cannot download from null url");
        }
        bundleDownloader.downloadBundle("ota-assets", str);
    }
}
