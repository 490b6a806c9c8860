/*
 * Reacts to a new TransitNetwork value by recentering the map and redrawing all network routes.
 */
package app.camera;

import androidx.lifecycle.Observer;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;

import app.journey.TransitNetwork;

public final class CameraObserver implements Observer {
    public final GeoMapFragment fragment;

    public CameraObserver(GeoMapFragment geomapFragment) {
        this.fragment = geomapFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        GeoMapFragment geomapFragment = this.fragment;
        TransitNetwork transitNetwork = (TransitNetwork) obj;
        GoogleMap googleMap = geomapFragment.googleMap;
        // If the map is not ready, the camera move is skipped but showAllNetworkRoutes still runs.
        // The zoom is fixed at 13, and the new value is cast but not read.
        if (googleMap != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(geomapFragment.computeCenter(), 13.0f));
        }
        geomapFragment.showAllNetworkRoutes();
    }
}
