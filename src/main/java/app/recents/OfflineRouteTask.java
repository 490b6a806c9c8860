/*
 * Computes a route between the current selection's from and to stations through the view model and
 * posts a list holding zero or one journey to its routes. Start and finish are logged.
 */
package app.recents;

import app.cluster.Journey;
import app.logging.AppLogger;

import java.util.ArrayList;

// Computes the offline route between the selected stations and posts it as a list
public final class OfflineRouteTask implements Runnable {
    public final RouteViewModel viewModel;
    public OfflineRouteTask(RouteViewModel viewModel) {
        this.viewModel = viewModel;
    }
    @Override
    public void run() {
        try {
            String TAG = RouteViewModel.TAG;
            AppLogger.debugAndRecord(TAG, "calculateOfflineRoute execute async");
            ArrayList<Journey> routeArray = new ArrayList<>();
            Journey route = viewModel.computeRoute(viewModel.getSelection().getValue().from, viewModel.getSelection().getValue().to);
            // A null route still posts, as an empty list, so observers get a result either way.
            if (route != null) {
                routeArray.add(route);
            }
            AppLogger.debug(TAG, "calculateOfflineRoute route = " + route);
            AppLogger.debugAndRecord(TAG, "calculateOfflineRoute execute done, post result");
            viewModel.routes.postValue(routeArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
