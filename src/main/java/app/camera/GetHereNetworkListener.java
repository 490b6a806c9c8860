/*
 * Handles taps on the network map's get-here control. It logs the same MapView_GetHere event
 * tagged with map_type network. It then passes the fragment's activity and its map and cluster
 * view models to LocationNavigator's permission check.
 */
package app.camera;

import android.os.Bundle;
import android.view.View;

import app.logging.AppLogger;

import com.melvovio.analytics.AnalyticsManager;

public final class GetHereNetworkListener implements View.OnClickListener {
    public final MapFragment fragment;

    @Override
    public final void onClick(View v) {
        MapFragment fragment = this.fragment;
        Bundle bundle = new Bundle();
        bundle.putString("map_type", "network");
        AnalyticsManager.getInstance().logEventToFirebase(
                "MapView_GetHere", bundle
        );

        String tag = MapFragment.TAG;
        AppLogger.debug(tag,"get here tapped");
        // The message reaches logcat twice, because debugAndRecord calls debug itself before
        // appending a timestamped copy to LogBuffer.
        AppLogger.debugAndRecord(tag,"get here tapped");

        LocationNavigator.INSTANCE.checkLocationPermission(fragment.getActivity(),
                fragment.mapViewModel, fragment.clusterViewModel);
    }

    public GetHereNetworkListener(MapFragment fragment) {
        this.fragment = fragment;
    }
}
