/*
 * Opens the route step-through screen when clicked, but only if the map view model is ready, in
 * route mode and holding a route result.
 */
package app.camera;

import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

import java.util.Objects;

import app.cardview.steps.RouteStepFragment;
import app.home.ui.HomeNavigator;
import app.layout.ViewLayout;
import app.logging.AppLogger;
import app.startup.Startup;
import outline.StringConcat;

public final class StepThroughClickListener2 implements View.OnClickListener {
    public final MapFragment fragment;

    public StepThroughClickListener2(MapFragment mapFragment) {
        this.fragment = mapFragment;
    }

    @Override
    public final void onClick(View view) {
        MapFragment mapFragment = this.fragment;
        // If any of these conditions fails, the click does nothing: no ad event, no navigation and
        // no analytics.
        if (mapFragment.mapViewModel.isReady() && StringConcat.isMode(mapFragment.mapViewModel, "route") && mapFragment.clusterViewModel.getRouteResult().getValue() != null) {
            mapFragment.mapViewModel.adLoader.onEvent();
            // The app-wide config is cast to HomeNavigator, which then pushes a new
            // RouteStepFragment anchored at the bottom under the stepthrough tag.
            HomeNavigator homeNavigator = (HomeNavigator) Startup.instance.config;
            Objects.requireNonNull(homeNavigator);
            AppLogger.debug(HomeNavigator.LOG_TAG, "openRouteStepThrough");
            homeNavigator.pushFragmentTagged(new RouteStepFragment(), ViewLayout.Anchor.BOTTOM, "stepthrough");
            // The analytics event is logged only after the fragment has been pushed.
            AnalyticsManager.getInstance().logEventToFirebase("CardView_JourneyResult_StartStepByStep", "interaction", "button");
        }
    }
}
