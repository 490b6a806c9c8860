/*
 * Handles the switch from the geographic map to the network map, mirroring
 * SwitchToGeoClickListener. It logs the switch event and records in journeyModel the station the
 * network view should start from. It then asks the HomeNavigator in Startup.instance.config to
 * switch maps.
 */
package app.camera;

import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

import app.home.ui.HomeNavigator;
import app.journey.TransitNetwork;
import app.startup.Startup;

import java.util.Objects;

public final class SwitchToNetworkClickListener implements View.OnClickListener {
    public final GeoMapFragment presenter;

    @Override
    public final void onClick(View view) {
        GeoMapFragment geoMapFragment = this.presenter;
        Objects.requireNonNull(geoMapFragment);
        Bundle bundle = new Bundle();
        bundle.putString("switch_to", "network");
        AnalyticsManager.getInstance().logEventToFirebase("MapView_Switch", bundle);
        // Runs only once clusters are loaded; when both endpoints are set, no station is recorded.
        if (geoMapFragment.selectionModel.getClusters().getValue() != null) {
            String nearestClusterId = null;
            // With no endpoint chosen, a linear scan of all clusters finds the one nearest the
            // camera target. It uses straight-line distance in metres from Location.distanceTo.
            if (geoMapFragment.selectionModel.getFromName() == null && geoMapFragment.selectionModel.getToName() == null) {
                String[] clusterIds = geoMapFragment.selectionModel.getClusters().getValue().getClusterNames();
                Location cameraLocation = new Location("");
                cameraLocation.setLatitude(geoMapFragment.googleMap.getCameraPosition().target.latitude);
                cameraLocation.setLongitude(geoMapFragment.googleMap.getCameraPosition().target.longitude);
                // -1 means no candidate yet. Distances are never negative, so the first cluster
                // always becomes the candidate. For example, distances 900, 400 and 650 leave the
                // 400 m cluster.
                float nearestDistance = -1.0f;
                for (String clusterId : clusterIds) {
                    TransitNetwork.Cluster cluster = geoMapFragment.selectionModel.getClusters().getValue().findClusterById(clusterId);
                    Location clusterLocation = new Location("");
                    clusterLocation.setLatitude(cluster.latitude);
                    clusterLocation.setLongitude(cluster.longitude);
                    float distance = cameraLocation.distanceTo(clusterLocation);
                    if (nearestDistance == -1.0f || distance < nearestDistance) {
                        nearestClusterId = clusterId;
                        nearestDistance = distance;
                    }
                }
                // Null only when there are no clusters.
                if (nearestClusterId != null) {
                    geoMapFragment.journeyModel.getLastGeoStation().setValue(nearestClusterId);
                }
            } else if (geoMapFragment.selectionModel.getFromName() == null && geoMapFragment.selectionModel.getToName() != null) {
                geoMapFragment.journeyModel.getLastGeoStation().setValue(geoMapFragment.selectionModel.getToName());
            } else if (geoMapFragment.selectionModel.getFromName() != null && geoMapFragment.selectionModel.getToName() == null) {
                geoMapFragment.journeyModel.getLastGeoStation().setValue(geoMapFragment.selectionModel.getFromName());
            }
        }
        ((HomeNavigator) Startup.instance.config).switchMap(geoMapFragment.switchButton, false);
    }

    public SwitchToNetworkClickListener(GeoMapFragment geoMapFragment) {
        this.presenter = geoMapFragment;
    }
}
