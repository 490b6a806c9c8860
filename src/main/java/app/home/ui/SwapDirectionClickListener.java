/*
 * Handles taps on the swap button. It swaps the route direction in the view model, spins the
 * button and logs an analytics event with the new direction. The event name depends on whether the
 * map view model matches the "search" tag.
 */
package app.home.ui;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.app.HomeActivity;

import app.recents.RouteViewModel;
import outline.StringConcat;

public final class SwapDirectionClickListener implements View.OnClickListener {
    public final HomeActivity home;

    public SwapDirectionClickListener(HomeActivity homeActivity) {
        this.home = homeActivity;
    }

    @Override
    public final void onClick(View view) {
        HomeActivity homeActivity = this.home;
        homeActivity.routeViewModel.swapDirection();
        float f = 0.0f;
        // The target angle alternates with each tap. From a rotation of 0 the button spins to 360.
        // On the next tap 360 is not below 180, so it spins back to 0. A tap during an animation,
        // for example at 120, targets 360.
        if (homeActivity.swapButton.getRotation() < 180.0f) {
            f = 360.0f;
        }
        homeActivity.swapButton.animate().rotation(f).setInterpolator(new AccelerateDecelerateInterpolator());
        Bundle bundle = new Bundle();
        // The direction is read after the swap, so the event records the new direction:
        // "where_from" for FROM and "where_to" for anything else.
        bundle.putString("new_direction", homeActivity.routeViewModel.getDirection().getValue() == RouteViewModel.Direction.FROM ? "where_from" : "where_to");
        // Taps made while the search view is shown log under a separate event name from taps made
        // on the map view.
        if (StringConcat.matchesTag(homeActivity.mapViewModel, "search")) {
            AnalyticsManager.getInstance().logEventToFirebase("Search_Stations_SwapDirections", bundle);
        } else {
            AnalyticsManager.getInstance().logEventToFirebase("MapView_Search_SwapDirection", bundle);
        }
    }
}
