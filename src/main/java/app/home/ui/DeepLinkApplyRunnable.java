/*
 * Applies deep-link station names to the route search selection. Two shared references carry the
 * names: the from name and the to name. Each name is applied only when it is present and differs
 * from the current one, by publishing an updated selection.
 */
package app.home.ui;

import app.cluster.Cluster;
import app.logging.AppLogger;
import app.recents.RouteViewModel;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Class created for consumption of deep link
 */
public final class DeepLinkApplyRunnable implements Runnable {
    /**
     * Supplies the search view model whose selection is updated.
     */
    public final DeepLinkHandler handler;
    /**
     * Holds the deep link's from name as a String, or null when there is none.
     */
    public final AtomicReference fromId;
    public final AtomicReference toId;

    public DeepLinkApplyRunnable(DeepLinkHandler deepLinkHandler, AtomicReference fromReference, AtomicReference toReference) {
        this.handler = deepLinkHandler;
        this.fromId = fromReference;
        this.toId = toReference;
    }

    @Override
    public final void run() {
        DeepLinkHandler deepLinkHandler = this.handler;
        AtomicReference fromReference = this.fromId;
        AtomicReference toReference = this.toId;
        Objects.requireNonNull(deepLinkHandler);
        // Skipped when the name is null or already the current from name, so an unchanged link
        // does not publish a duplicate selection.
        if (fromReference.get() != null && !((String) fromReference.get()).equals(deepLinkHandler.searchViewModel.getFromName())) {
            AppLogger.debug(DeepLinkHandler.TAG, "set deep link from cluster");
            RouteViewModel.RouteSelection fromSelection = deepLinkHandler.searchViewModel.copySelection();
            fromSelection.from = new Cluster((String) fromReference.get());
            deepLinkHandler.searchViewModel.getSelection().setValue(fromSelection);
        }
        // The to step runs after the from step, so it sees any from name the from step just set.
        if (toReference.get() != null && !((String) toReference.get()).equals(deepLinkHandler.searchViewModel.getToName())) {
            AppLogger.debug(DeepLinkHandler.TAG, "set deep link to cluster");
            RouteViewModel.RouteSelection toSelection = deepLinkHandler.searchViewModel.copySelection();
            // When the new to name equals the selection's current from name, the from end is
            // cleared so both ends are not the same station. For example, from "A" and to "A"
            // leave from empty and to set to "A".
            if (((String) toReference.get()).equals(((RouteViewModel.RouteSelection) deepLinkHandler.searchViewModel.getSelection().getValue()).getFromName())) {
                toSelection.from = null;
            }
            toSelection.to = new Cluster((String) toReference.get());
            deepLinkHandler.searchViewModel.getSelection().setValue(toSelection);
        }
    }
}
