/*
 * Reports the outcome of a forced map bundle download to the debug screen. Each of the three
 * update callbacks writes a debug log under the debug fragment's tag and shows a long toast on the
 * fragment's activity.
 */
package app.about;

import android.widget.Toast;

import app.logging.AppLogger;
import app.map.ota.MapManager;

public class ForceDownloadCallback implements MapManager.MapUpdateListener {

    public final DebugFragment fragment;

    public ForceDownloadCallback(DebugFragment frament) {
        this.fragment = frament;
    }

    @Override
    public void onNoUpdate() {
        AppLogger.debug(DebugFragment.TAG, "force download, update skipped");
        Toast.makeText(this.fragment.getActivity(), "force download skipped. Don't know why", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBundleDownloaded() {
        AppLogger.debug(DebugFragment.TAG, "force download, update available");
        Toast.makeText(this.fragment.getActivity(), "force download success, ready to install", Toast.LENGTH_LONG).show();
    }

    /**
     * The error text is wrapped in brackets in both the log line and the toast, marking where the
     * reason starts and ends.
     */
    @Override
    public void onError(String error) {
        AppLogger.debug(DebugFragment.TAG, "force download, update failed [" + error + "]");
        Toast.makeText(this.fragment.getActivity(), "force download failed, reason [" + error + "]", Toast.LENGTH_LONG).show();
    }
}
