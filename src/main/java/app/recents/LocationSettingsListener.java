/*
 * Turns the result of a location-settings check into the next step of the nearby-station lookup.
 * When settings are usable and permission is granted, it asks LocationHelper for the last known
 * location and hands the answer to a LocationSuccessListener, which reads this object's public
 * fields through its owner reference. Every other outcome, including an exception, marks the view
 * model's lookup state as FAILED.
 */
package app.recents;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.journey.TransitNetwork;
import app.location.LocationHelper;
import app.logging.AppLogger;

// Checks the location settings and permission, then requests the last known location
public class LocationSettingsListener implements OnCompleteListener<LocationSettingsResponse> {
  public final RecentsViewModel viewModel;
  public final Activity activity;
  public final TransitNetwork clusters;
  public LocationSettingsListener(RecentsViewModel viewModel, Activity activity, TransitNetwork clusters) {
    this.viewModel = viewModel;
    this.activity = activity;
    this.clusters = clusters;
  }
  @Override
  public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
    // FAILED is the only state this class ever writes; the success path leaves the state to
    // LocationSuccessListener.
    RecentsViewModel.LookupState state = RecentsViewModel.LookupState.FAILED;
    try {
      // Task.getResult throws when the settings check failed, so that case ends in the catch below
      // and still reports FAILED.
      LocationSettingsResponse response = task.getResult();
      if (response != null && response.getLocationSettingsStates().isLocationUsable()) {
        LocationHelper locationHelper = LocationHelper.Companion.getInstance(activity);
        boolean hasPermission = locationHelper.hasLocationPermission(activity);
        AppLogger.debug(RecentsViewModel.TAG, "location permission = " + hasPermission);
        if (hasPermission) {
          // Passing this gives the success listener access to the view model.
          locationHelper.requestLastLocation(activity, new LocationSuccessListener(this, clusters));
        } else {
          AppLogger.error(RecentsViewModel.TAG, "no location permission, or disabled");
          // LiveData.setValue delivers at once and must run on the main thread, unlike postValue.
          viewModel.getLookupState().setValue(state);
        }
      } else {
        AppLogger.error(RecentsViewModel.TAG, "isLocationUsable false");
        viewModel.getLookupState().setValue(state);
      }
    } catch (Exception exp) {
      exp.printStackTrace();
      viewModel.getLookupState().setValue(state);
    }
  }
}
