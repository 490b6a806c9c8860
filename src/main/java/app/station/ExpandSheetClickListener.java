/*
 * On click, logs an analytics event marked as a button interaction with the place code, then
 * expands the station bottom sheet held by the app's home navigator.
 */
package app.station;

import android.os.Bundle;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.melvovio.analytics.AnalyticsManager;

import app.home.ui.HomeNavigator;
import app.startup.Startup;

public final class ExpandSheetClickListener implements android.view.View.OnClickListener {
    public final StationInfoFragment fragment;

    @Override
    public final void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("interaction", "button");
        bundle.putString("identifier", this.fragment.stationViewModel.place.code);
        AnalyticsManager.getInstance().logEventToFirebase("CardView_StationInfo_Boards", bundle);
        // The cast requires Startup.instance.config to be a HomeNavigator; any other type throws
        // ClassCastException here, after the event is already logged.
        BottomSheetBehavior behavior = ((HomeNavigator) Startup.instance.config).stationSheet;
        // A hidden sheet stays hidden, and a sheet in any other state is moved to expanded.
        if (behavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    public ExpandSheetClickListener(StationInfoFragment fragment) {
        this.fragment = fragment;
    }
}
