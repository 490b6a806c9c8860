/*
 * Reacts to a new from/to route selection. Unless both ends are equal, it clears the previous
 * route result and route list and runs map searches for both names as clusters and for any
 * attached POI ids. It then refreshes the bottom fragment and animates the swap button based on
 * which ends are filled. The swap-button decision reads the view model's current selection, not
 * the emitted one.
 */
package app.home.ui;

import android.view.View;

import androidx.lifecycle.Observer;

import app.logging.AppLogger;
import app.recents.RouteViewModel;

import com.melvovio.isubway.app.HomeActivity;

import java.util.ArrayList;
import java.util.Objects;

public final class RouteUpdateObserver implements Observer {
    public final HomeActivity activity;

    public RouteUpdateObserver(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public final void onChanged(Object o) {
        HomeActivity homeActivity = this.activity;
        RouteViewModel.RouteSelection routeSelection = (RouteViewModel.RouteSelection) o;
        Objects.requireNonNull(homeActivity);
        AppLogger.debug(HomeActivity.TAG, "from/to Updated");
        // Proceeds when from is null or differs from to, so a null from always proceeds, even if
        // to is also null. Example: from A and to A is skipped, while from A and to B proceeds.
        if (routeSelection.from == null || !routeSelection.from.equals(routeSelection.to)) {
            AppLogger.debug(HomeActivity.TAG, "from/to Updated");
            // Old results are cleared before the new searches, so the previous route does not stay
            // attached to the new ends.
            homeActivity.routeViewModel.getRouteResult().setValue(null);
            homeActivity.routeViewModel.getRoutes().setValue(new ArrayList<>());
            // Both searches run even when a name is null. Each passes the current clusters value,
            // which LiveData can return as null.
            homeActivity.mapViewModel.search(homeActivity.routeViewModel.getClusters().getValue(), routeSelection.getFromName(), "cluster");
            homeActivity.mapViewModel.search(homeActivity.routeViewModel.getClusters().getValue(), routeSelection.getToName(), "cluster");
            if (routeSelection.from != null && routeSelection.from.poi != null) {
                homeActivity.mapViewModel.search(homeActivity.routeViewModel.getClusters().getValue(), routeSelection.from.poi.getId(), "poi");
            }
            if (routeSelection.to != null && routeSelection.to.poi != null) {
                homeActivity.mapViewModel.search(homeActivity.routeViewModel.getClusters().getValue(), routeSelection.to.poi.getId(), "poi");
            }
            homeActivity.updateBottomFragment();
            // Reads the selection stored in the view model, which may differ from the emitted
            // value if it changed in the meantime.
            RouteViewModel.RouteSelection routeSelection2 = homeActivity.routeViewModel.getSelection().getValue();
            // Example: both names set, or exactly one set, gives 8. Only both null gives VISIBLE,
            // so the third branch handles only the case where one name is set.
            if (routeSelection2.getFromName() != null && routeSelection2.getToName() != null) {
                homeActivity.animateSwapButton(8);
            } else if (routeSelection2.getFromName() == null && routeSelection2.getToName() == null) {
                homeActivity.animateSwapButton(View.VISIBLE);
            } else if (routeSelection2.getFromName() == null || routeSelection2.getToName() == null) {
                homeActivity.animateSwapButton(8);
            }
        } else {
            AppLogger.debug(HomeActivity.TAG, "from and to same, skip");
        }
    }
}
