/*
 * Click handler that opens the step-by-step route view. When a route is ready, it fires the ad
 * loader event, pushes a RouteStepFragment anchored to the bottom under the tag "stepthrough", and
 * logs an analytics event.
 */
package app.camera;

import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

import app.home.ui.HomeNavigator;
import app.layout.ViewLayout;
import app.logging.AppLogger;
import app.startup.Startup;
import app.cardview.steps.RouteStepFragment;

import java.util.Objects;

import outline.StringConcat;

public final class StepThroughClickListener implements View.OnClickListener {
    public final GeoMapFragment presenter;

    @Override
    public final void onClick(View view) {
        GeoMapFragment geoMapFragment = this.presenter;
        // The journey model must be ready, it must be in route mode, and a route result must
        // exist. If any of these checks fails, the click does nothing: no navigation, no ad event
        // and no logging.
        if (geoMapFragment.journeyModel.isReady() && StringConcat.isMode(geoMapFragment.journeyModel, "route")
                && geoMapFragment.selectionModel.getRouteResult().getValue() != null) {
            geoMapFragment.journeyModel.adLoader.onEvent();
            // The navigator is obtained by casting the app-wide startup config, so that config
            // must be a HomeNavigator when this runs.
            HomeNavigator homeNavigator = (HomeNavigator) Startup.instance.config;
            Objects.requireNonNull(homeNavigator);
            AppLogger.debug(HomeNavigator.LOG_TAG, "openRouteStepThrough");
            homeNavigator.pushFragmentTagged(new RouteStepFragment(),
                    ViewLayout.Anchor.BOTTOM, "stepthrough");
            AnalyticsManager.getInstance().logEventToFirebase("CardView_JourneyResult_StartStepByStep",
                    "interaction", "button");
        }
    }

    public StepThroughClickListener(GeoMapFragment geoMapFragment) {
        this.presenter = geoMapFragment;
    }
}
