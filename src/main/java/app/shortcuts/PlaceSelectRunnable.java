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

        RouteViewModel.RouteQuery query = shortcutsFragment.routeViewModel.newQuery();
        if (placeEntry.id.equals(placeEntry.code)) {
            query.place = new Cluster(placeEntry.code);
        } else {
            query.place = new Cluster(placeEntry.code, shortcutsFragment.routeViewModel.getPoiIndex().find(placeEntry.id));
        }
        shortcutsFragment.routeViewModel.getQuery().setValue(query);
        shortcutsFragment.shortcutsViewModel.getTargetType().setValue(ShortcutViewModel.ShortcutType.NONE);
        shortcutsFragment.exitEditMode();
    }

    public PlaceSelectRunnable(ShortcutsFragment shortcutsFragment, PlaceEntry placeEntry) {
        this.fragment = shortcutsFragment;
        this.entry = placeEntry;
    }
}
