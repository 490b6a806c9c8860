/*
 * Shows the map update dialog when the map view model's update-available flag is true, then resets
 * the flag.
 */
package app.home.ui;

import androidx.lifecycle.Observer;

import app.camera.MapUpdateDialog;

import com.melvovio.isubway.app.HomeActivity;

public final class PendingActionObserver implements Observer {
    public final HomeActivity activity;

    public PendingActionObserver(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public final void onChanged(Object bool) {
        HomeActivity homeActivity = this.activity;
        Boolean bool2 = (Boolean) bool;
        // Reads the live data's current value rather than the delivered one; the setValue(false)
        // below triggers this observer again, which then reads false and does nothing.
        if (homeActivity.mapViewModel.getUpdateAvailable().getValue()) {
            MapUpdateDialog.showMapUpdateDialog(homeActivity);
            homeActivity.mapViewModel.getUpdateAvailable().setValue(false);
        }
    }
}
