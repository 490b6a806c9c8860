/*
 * Handles the switch from the network map to the geographic map. It logs a MapView_Switch
 * analytics event, passes on a station for the geographic view to start from, then asks the
 * HomeNavigator held in Startup.instance.config to switch maps.
 */
package app.camera;

import android.os.Bundle;
import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

import app.home.ui.HomeNavigator;
import app.startup.Startup;

import java.util.Objects;

public final class SwitchToGeoClickListener implements View.OnClickListener {
    public final MapFragment viewModel;

    @Override
    public final void onClick(View view) {
        MapFragment mapFragment = SwitchToGeoClickListener.this.viewModel;
        Objects.requireNonNull(mapFragment);
        Bundle bundle = new Bundle();
        bundle.putString("switch_to", "geo");
        AnalyticsManager.getInstance().logEventToFirebase("MapView_Switch", bundle);
        // Nothing is passed until clusters are loaded. With no endpoint chosen, the nearest
        // station is looked up; with only one endpoint, that name becomes lastSvgStation; with
        // both set, nothing is passed.
        if (mapFragment.clusterViewModel.getClusters().getValue() != null) {
            if (mapFragment.clusterViewModel.getFromName() == null && mapFragment.clusterViewModel.getToName() == null) {
                mapFragment.mapView.getNearestStation();
            } else if (mapFragment.clusterViewModel.getFromName() == null && mapFragment.clusterViewModel.getToName() != null) {
                mapFragment.mapViewModel.getLastSvgStation().setValue(mapFragment.clusterViewModel.getToName());
            } else if (mapFragment.clusterViewModel.getFromName() != null && mapFragment.clusterViewModel.getToName() == null) {
                mapFragment.mapViewModel.getLastSvgStation().setValue(mapFragment.clusterViewModel.getFromName());
            }
        }
        ((HomeNavigator) Startup.instance.config).switchMap(mapFragment.switchButton, false);
    }

    public SwitchToGeoClickListener(MapFragment mapFragment) {
        this.viewModel = mapFragment;
    }
}
