package app.cluster;

import java.util.Comparator;

import app.journey.TransitNetwork;

public final class ClusterGroupComparator implements Comparator {

    public final TransitNetwork network;

    public ClusterGroupComparator(final TransitNetwork network) {
        super();
        this.network = network;
    }

    @Override
    public final int compare(final Object a, final Object b) {
        final ClusterGroup gr1 = ((ClusterGroup) a);
        final ClusterGroup gr2 = ((ClusterGroup) b);

        // Fall back to direction-code alphabetical sort when distinct service counts are equal.
        if (gr2.getDistinctServices(network).size() == gr1.getDistinctServices(network).size()) {
            return gr1.getDirectionCode(network).compareTo(gr2.getDirectionCode(network));
        }

        // Otherwise sort descending by number of distinct services (most services first).
        return gr2.getDistinctServices(network).size() - gr1.getDistinctServices(network).size();
    }
}
