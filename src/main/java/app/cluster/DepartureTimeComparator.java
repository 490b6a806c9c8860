/*
 * Orders departures by ascending wait time, so sorting puts the soonest departure first; the
 * single shared INSTANCE holds no state.
 */
package app.cluster;

import java.util.Comparator;

public final class DepartureTimeComparator implements Comparator {
    public static final DepartureTimeComparator INSTANCE = new DepartureTimeComparator();

    @Override
    public final int compare(final Object a, final Object b) {
        final Departure td1 = (Departure) a;
        final Departure td2 = (Departure) b;
        return (int) (td1.getWaitMillis() - td2.getWaitMillis());
    }
}
