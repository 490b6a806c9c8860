/*
 * For each state other than hidden, reapplies the station sheet offset stored in the map view
 * model through the activity's updateSheetOffset.
 */
package app.home.ui;

import androidx.lifecycle.Observer;

import com.melvovio.isubway.app.HomeActivity;

public final class SheetStateObserver implements Observer {

	public final HomeActivity activity;

	public SheetStateObserver(HomeActivity homeActivity) {
		super();
		this.activity = homeActivity;
	}

	@Override
	public final void onChanged(Object obj) {
		// 5 is BottomSheetBehavior.STATE_HIDDEN.
		if ((Integer) obj != 5) {
			this.activity.updateSheetOffset((Float) this.activity.mapViewModel.getStationSheetOffset().getValue());
		}
	}
}
