/*
 * Reads the saved recent stations from the store singleton and posts them to the view model's
 * recents.
 */
package app.recents;

import h.j.e.recents.RecentStationStore;

// Loads the recent stations off the main thread
public final class LoadSavedTask implements Runnable {
    public final RecentsViewModel viewModel;
    public LoadSavedTask(RecentsViewModel viewModel) {
        this.viewModel = viewModel;
    }
    @Override
    public void run() {
        // postValue hands the list from this background thread to main-thread observers.
        viewModel.recents.postValue(RecentStationStore.getInstance().getRecentStations(viewModel.getApplication()));
    }
}
