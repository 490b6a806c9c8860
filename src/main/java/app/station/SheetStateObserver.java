/*
 * Reacts to station sheet state changes. On expansion (state 3), it logs a swipe analytics event
 * with the station code and switches to dark status icons. In other states, it uses light icons on
 * wide screens and dark icons otherwise. It then replays the current sheet offset to onSheetSlide
 * and records the new state. When the sheet leaves the hidden state, it loads the station and
 * starts observing the view models.
 */
package app.station;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import app.core.AppUtils;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.melvovio.analytics.AnalyticsManager;

public final class SheetStateObserver implements Observer {
    public final StationInfoFragment fragment;

    @Override
    public final void onChanged(Object value) {
        Integer newState = (Integer) value;
        float state = (float) newState;
        if (state == 3.0F) {
            Bundle bundle = new Bundle();
            bundle.putString("interaction", "swipe");
            // This requires stationViewModel and its place to be set whenever the sheet expands.
            bundle.putString("identifier", this.fragment.stationViewModel.place.code);
            AnalyticsManager.getInstance().logEventToFirebase("CardView_StationInfo_Boards", bundle);
            if (this.fragment.getActivity() != null) {
                this.fragment.getResources();
                AppUtils.switchToDarkStatusIcons(this.fragment.getActivity().getWindow());
            }
        } else if (this.fragment.getActivity() != null) {
            if (this.fragment.isWideScreen) {
                AppUtils.switchToLightStatusIcons(this.fragment.getActivity().getWindow());
            } else {
                AppUtils.switchToDarkStatusIcons(this.fragment.getActivity().getWindow());
            }
        }

        // The offset LiveData must already hold a value, because the cast result is unboxed to
        // float.
        this.fragment.onSheetSlide((Float) fragment.panelViewModel.getStationSheetOffset().getValue());
        int oldState = fragment.initialSheetState;
        fragment.initialSheetState = newState;
        // initialSheetState is updated first, so only a real move away from hidden loads the
        // station, e.g. a change from 5 (STATE_HIDDEN) to 4 loads, while 5 to 5 does not.
        if (oldState == BottomSheetBehavior.STATE_HIDDEN && oldState != newState) {
            fragment.loadStation();
            fragment.observeViewModels();
        }
    }

    public SheetStateObserver(StationInfoFragment fragment) {
        this.fragment = fragment;
    }
}
