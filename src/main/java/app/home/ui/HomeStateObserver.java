/*
 * Observes the route direction and refreshes the home screen's search hint each time it changes.
 */
package app.home.ui;

import androidx.lifecycle.Observer;

import app.logging.AppLogger;
import app.recents.RouteViewModel;

import com.melvovio.isubway.app.HomeActivity;

import java.util.Objects;

public final class HomeStateObserver implements Observer {
    public final HomeActivity home;

    public HomeStateObserver(HomeActivity homeActivity) {
        this.home = homeActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        HomeActivity homeActivity = this.home;
        // The observed LiveData must emit Direction values. A null passes the cast and is logged
        // as "null".
        RouteViewModel.Direction direction = (RouteViewModel.Direction) obj;
        Objects.requireNonNull(homeActivity);
        AppLogger.debug(HomeActivity.TAG, "to from state changed to [" + direction + "]");
        // The hint is refreshed on every emission, even when the direction has not changed.
        homeActivity.updateSearchHint();
    }
}
