/*
 * Manually reloads departures for the current place once the panel view model is ready. It records
 * the request time and spins the refresh icon before deciding whether a request is possible.
 */
package app.station;

import android.view.View;

import app.core.AppUtils;

public final class RefreshDeparturesClickListener implements android.view.View.OnClickListener {
    public final StationInfoFragment fragment;

    @Override
    public final void onClick(View view) {
        if (this.fragment.panelViewModel.isReady()) {
            this.fragment.panelViewModel.adLoader.onEvent();
            this.fragment.lastRequestTime = System.currentTimeMillis();
            this.fragment.spinView(this.fragment.refreshButtonImage);
            if (AppUtils.isNetworkAvailable(fragment.getContext())) {
                this.fragment.stationViewModel.loadDepartures(
                        this.fragment.getContext(),
                        this.fragment.stationViewModel.place.code,
                        fragment
                );
            } else {
                // Offline, no request is made and the fragment shows its no-departures state with
                // false, where the loading runnable passes true.
                fragment.showNoDepartures(false);
            }

        }
    }

    public RefreshDeparturesClickListener(StationInfoFragment fragment) {
        this.fragment = fragment;
    }
}
