/*
 * Sorts cluster groups by service-id count, largest first, because the arguments are swapped in
 * Integer.compare; e.g. 5 services sort before 2.
 */
package app.cluster;

import java.util.Comparator;

public final class ServiceCountComparator implements Comparator {
    public static final ServiceCountComparator INSTANCE = new ServiceCountComparator();

    @Override
    public final int compare(final Object a, final Object b) {
        return Integer.compare(((ClusterGroup) b).getServiceIds().size(), ((ClusterGroup) a).getServiceIds().size());
    }
}
