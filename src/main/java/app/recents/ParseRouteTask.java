/*
 * Parses a JSON graph string, posts the result to the view model's clusters, then loads secondary
 * data before primary data.
 */
package app.recents;

import app.journey.GraphLoader;

public final class ParseRouteTask implements Runnable {
    public final RouteViewModel viewModel;
    public final String json;
    public ParseRouteTask(RouteViewModel viewModel, String json) {
        this.viewModel = viewModel;
        this.json = json;
    }
    @Override
    public void run() {
        // A null string does nothing, and a parse failure skips both loads.
        if (json != null) {
            try {
                viewModel.getClusters().postValue(new GraphLoader().parseGraph(json));
                viewModel.loadSecondaryData();
                viewModel.loadPrimaryData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
