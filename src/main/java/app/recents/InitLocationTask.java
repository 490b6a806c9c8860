/*
 * Records the from/to key pair as a recent journey by calling the view model's addRecent when run
 * on a background thread.
 */
package app.recents;

import app.journey.TransitNetwork;

public final class InitLocationTask implements Runnable {
    public final RecentsViewModel viewModel;
    public final TransitNetwork clusters;
    public final String fromKey;
    public final String toKey;
    public InitLocationTask(RecentsViewModel viewModel, TransitNetwork clusters, String fromKey, String toKey) {
        this.viewModel = viewModel;
        this.clusters = clusters;
        this.fromKey = fromKey;
        this.toKey = toKey;
    }
    @Override
    public void run() {
        viewModel.addRecent(fromKey, toKey);
    }
}
