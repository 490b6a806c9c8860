package app.cardview.steps;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.ArrayList;

import app.logging.AppLogger;

public final class RoutesUpdatedObserver implements Observer<ArrayList<?>> {
  public final RouteSelectionFragment fragment;

  public RoutesUpdatedObserver(RouteSelectionFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onChanged(ArrayList<?> routes) {
    AppLogger.debug(RouteSelectionFragment.TAG, "onAvailableRoutesUpdated size[" + routes.size() + "]");
    if (routes.size() > 0) {
      ((MutableLiveData) fragment.routeViewModel.getSelectedRoute())
          .setValue(routes.get(0));
    }
    fragment.updateRoute();
  }
}
