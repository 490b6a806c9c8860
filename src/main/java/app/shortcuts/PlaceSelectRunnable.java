/*
 * Applies a chosen place as the route destination. It copies the current selection, sets its to
 * field, publishes the copy back, resets the search type to NONE and leaves edit mode.
 */
package app.shortcuts;

import app.cluster.Cluster;
import app.recents.RouteViewModel;

public final class PlaceSelectRunnable implements Runnable {
    public final ShortcutsFragment fragment;
    public final PlaceEntry entry;

    @Override
    public final void run() {
        ShortcutsFragment shortcutsFragment = this.fragment;
        PlaceEntry placeEntry = this.entry;

        RouteViewModel.RouteSelection query = shortcutsFragment.stationViewModel.copySelection();
        // Equal id and code marks a cluster-style entry, which is built from the code alone.
        // Otherwise the helper looks up the id, and the result is attached to the cluster.
        if (placeEntry.id.equals(placeEntry.code)) {
            query.to = new Cluster(placeEntry.code);
        } else {
            query.to = new Cluster(placeEntry.code, shortcutsFragment.stationViewModel.getHelper().find(placeEntry.id));
        }
        shortcutsFragment.stationViewModel.getSelection().setValue(query);
        shortcutsFragment.shortcutsViewModel.getSearchType().setValue(ShortcutViewModel.ShortcutType.NONE);
        shortcutsFragment.exitEditMode();
    }

    public PlaceSelectRunnable(ShortcutsFragment shortcutsFragment, PlaceEntry placeEntry) {
        this.fragment = shortcutsFragment;
        this.entry = placeEntry;
    }
}
