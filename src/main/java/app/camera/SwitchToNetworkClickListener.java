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
        if (geoMapFragment.selectionModel.getNetwork().getValue() != null) {
            String nearestClusterId = null;
            if (geoMapFragment.selectionModel.getOriginClusterId() == null && geoMapFragment.selectionModel.getDestinationClusterId() == null) {
                String[] clusterIds = ((TransitNetwork) geoMapFragment.selectionModel.getNetwork().getValue()).getClusterIds();
                Location cameraLocation = new Location("");
                cameraLocation.setLatitude(geoMapFragment.googleMap.getCameraPosition().target.latitude);
                cameraLocation.setLongitude(geoMapFragment.googleMap.getCameraPosition().target.longitude);
                float nearestDistance = -1.0f;
                for (String clusterId : clusterIds) {
                    TransitNetwork.Cluster cluster = ((TransitNetwork) geoMapFragment.selectionModel.getNetwork().getValue()).getCluster(clusterId);
                    Location clusterLocation = new Location("");
                    clusterLocation.setLatitude(cluster.latitude);
                    clusterLocation.setLongitude(cluster.longitude);
                    float distance = cameraLocation.distanceTo(clusterLocation);
                    if (nearestDistance == -1.0f || distance < nearestDistance) {
                        nearestClusterId = clusterId;
                        nearestDistance = distance;
                    }
                }
                if (nearestClusterId != null) {
                    geoMapFragment.journeyModel.getNetworkMapCluster().setValue(nearestClusterId);
                }
            } else if (geoMapFragment.selectionModel.getOriginClusterId() == null && geoMapFragment.selectionModel.getDestinationClusterId() != null) {
                geoMapFragment.journeyModel.getNetworkMapCluster().setValue(geoMapFragment.selectionModel.getDestinationClusterId());
            } else if (geoMapFragment.selectionModel.getOriginClusterId() != null && geoMapFragment.selectionModel.getDestinationClusterId() == null) {
                geoMapFragment.journeyModel.getNetworkMapCluster().setValue(geoMapFragment.selectionModel.getOriginClusterId());
            }
        }
        ((HomeNavigator) Startup.instance.navigator).switchMap(geoMapFragment.switchButton, false);
    }

    public SwitchToNetworkClickListener(GeoMapFragment geoMapFragment) {
        this.presenter = geoMapFragment;
    }
}
