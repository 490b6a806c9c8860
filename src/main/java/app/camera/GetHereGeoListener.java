/*
 * Handles taps on the geo map's get-here control. It logs a MapView_GetHere analytics event tagged
 * with map_type geo and writes a debug line. It then hands the fragment's current activity and its
 * journey and selection models to LocationNavigator's permission check.
 */
package app.camera;

import android.os.Bundle;
import android.view.View;

import app.logging.AppLogger;

import com.melvovio.analytics.AnalyticsManager;

public final class GetHereGeoListener implements View.OnClickListener {
    public final GeoMapFragment fragment;

    @Override
    public final void onClick(View v) {
        GeoMapFragment fragment = this.fragment;
        Bundle bundle = new Bundle();
        bundle.putString("map_type", "geo");
        AnalyticsManager.getInstance().logEventToFirebase("MapView_GetHere", bundle);

        AppLogger.debug(GeoMapFragment.TAG,"get here tapped");

        LocationNavigator.INSTANCE.checkLocationPermission(
                fragment.getActivity(), fragment.journeyModel, fragment.selectionModel);
    }

    public GetHereGeoListener(GeoMapFragment fragment) {
        this.fragment = fragment;
    }
}
