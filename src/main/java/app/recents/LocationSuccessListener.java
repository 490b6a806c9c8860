/*
 * Second step of the lookup started by LocationSettingsListener: it receives the last known
 * location, stores it in AdConfig.location and marks the lookup FOUND. It then asks the transit
 * network for the nearest cluster and posts that cluster's id to the view model. A null location,
 * a null network or no nearest cluster sets the state to FAILED instead.
 */
package app.recents;

import android.location.Location;

import com.google.android.gms.tasks.OnSuccessListener;

import h.j.ads.AdConfig;
import app.journey.TransitNetwork;
import app.logging.AppLogger;

// Receives the last known location and looks up the nearest cluster
public final class LocationSuccessListener implements OnSuccessListener<Location> {
    public final LocationSettingsListener owner;
    public final TransitNetwork clusters;
    public LocationSuccessListener(LocationSettingsListener owner, TransitNetwork clusters) {
        this.owner = owner;
        this.clusters = clusters;
    }
    @Override
    public void onSuccess(Location userLocation) {
        RecentsViewModel viewModel = owner.viewModel;
        String TAG = RecentsViewModel.TAG;
        AppLogger.debug(TAG, "initWithUserLocation " + userLocation);
        // Either value missing ends the lookup as FAILED without touching AdConfig.
        if (userLocation != null && clusters != null) {
            AdConfig.location = userLocation;
            // FOUND is set before the cluster search, so if that search returns null, observers
            // see FOUND followed by FAILED.
            viewModel.getLookupState().setValue(RecentsViewModel.LookupState.FOUND);
            viewModel.getApplication();
            TransitNetwork.Cluster nearestCluster = clusters.nearestCluster(userLocation);
            if (nearestCluster != null) {
                AppLogger.debug(TAG, "Nearest cluster is " + nearestCluster.clusterName);
                // The id is posted rather than set, so it reaches observers later, after the
                // synchronous state change above.
                viewModel.getNearestCluster().postValue(nearestCluster.clusterId);
            } else {
                AppLogger.debug(TAG, "nearest cluster is null");
                viewModel.getLookupState().setValue(RecentsViewModel.LookupState.FAILED);
            }
        } else {
            viewModel.getLookupState().setValue(RecentsViewModel.LookupState.FAILED);
        }
    }
}
