package app.camera;

import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

import app.home.ui.HomeNavigator;
import app.layout.ViewLayout;
import app.logging.AppLogger;
import app.startup.Startup;
import app.cardview.steps.RouteStepFragment;

import java.util.Objects;

public final class StepThroughClickListener implements View.OnClickListener {
    public final GeoMapFragment presenter;

    @Override
    public final void onClick(View view) {
        GeoMapFragment geoMapFragment = this.presenter;
        if (geoMapFragment.journeyModel.isActive() && h.b.b.a.a.g0(geoMapFragment.journeyModel, "route")
                && geoMapFragment.selectionModel.getRoute().getValue() != null) {
            geoMapFragment.journeyModel.routeProgress.reset();
            HomeNavigator homeNavigator = (HomeNavigator) Startup.instance.navigator;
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
