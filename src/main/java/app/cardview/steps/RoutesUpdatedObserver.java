/*
 * On each new route list, logs its size, publishes the first route as the route result and then
 * has the fragment update its route.
 */
package app.cardview.steps;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.ArrayList;

import app.logging.AppLogger;

public final class RoutesUpdatedObserver implements Observer<ArrayList<?>> {
  public final JourneyResultFragment fragment;

  public RoutesUpdatedObserver(JourneyResultFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onChanged(ArrayList<?> routes) {
    AppLogger.debug(JourneyResultFragment.TAG, "onAvailableRoutesUpdated size[" + routes.size() + "]");
    // An empty list leaves the earlier route result in place, but updateRoute still runs.
    if (routes.size() > 0) {
      ((MutableLiveData) fragment.routeViewModel.getRouteResult())
          .setValue(routes.get(0));
    }
    fragment.updateRoute();
  }
}
