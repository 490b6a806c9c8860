/*
 * Finishes map loading once the viewport script has run. It reaches the view's load listener
 * through the callback, stops the listener's load trace, and then either starts loading cluster
 * data or calls onMapLoaded. If the fragment has an activity, it also logs launch analytics.
 */
package app.map.ota;

import android.os.Bundle;
import android.os.Handler;

import com.google.firebase.perf.metrics.Trace;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.svg.library.MelvovioMapView;

import app.camera.MapFragment;
import app.location.LocationHelper;
import app.logging.DebugLog;

public class LoadCompleteRunnable implements Runnable {
    public final ScriptResultCallback callback;
    public LoadCompleteRunnable(ScriptResultCallback src) {
        callback = src;
    }
    @Override
    public void run() {
        MelvovioMapView.MapLoadListener listener = callback.mapView.mapCallback;
        if (listener != null) {
            // The listener attached to the view is expected to be a MapFragment; any other
            // listener type makes this cast throw ClassCastException.
            MapFragment fragment = (MapFragment) listener;
            DebugLog.debugAndRecord(MapFragment.TAG, "load complete");
            Trace loadTrace = fragment.loadTrace;
            if (loadTrace != null) {
                loadTrace.stop();
            }
            // When the fragment has no activity, the cluster and analytics steps are skipped,
            // because the version, permission and analytics calls all take the activity.
            if (fragment.getActivity() != null) {
                // A null cluster value means cluster data has not been fetched, so loadAllData is
                // started instead of onMapLoaded.
                if (fragment.clusterViewModel.getClusters().getValue() == null) {
                    fragment.clusterViewModel.loadAllData();
                } else {
                    // This runs on the main looper because ScriptResultCallback posts it there, so
                    // the delayed onMapLoaded also runs on the main thread.
                    new Handler().postDelayed(() -> fragment.onMapLoaded(), 200L);
                }
                Bundle bundle = new Bundle();
                bundle.putString("city_data_version", MapManager.getInstance().getCityDataVersion(fragment.getActivity()));
                bundle.putString("location_permissions",
                        LocationHelper.Companion.getInstance(fragment.getActivity()).hasLocationPermission(fragment.getActivity()) ? "allowed" : "denied");
                AnalyticsManager.getInstance().logEventToFirebase("AppLaunch_Versions", bundle);
                AnalyticsManager.getInstance().logEventToFirebase("MapView_Main");
            }
        }
    }
}
