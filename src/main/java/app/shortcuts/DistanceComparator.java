/*
 * Orders place entries by createdAt, smallest first, for sorting the shortcut list.
 */
package app.shortcuts;

import java.util.Comparator;

public final class DistanceComparator implements Comparator {
    public static final DistanceComparator INSTANCE = new DistanceComparator();

    @Override
    public final int compare(Object t, Object t1) {
        PlaceEntry point1 = (PlaceEntry) t;
        PlaceEntry point2 = (PlaceEntry) t1;
        String tag = ShortcutAdapter.TAG;

        // Long.compare avoids the overflow a subtraction of longs risks; equal times return 0.
        return Long.compare(point1.createdAt, point2.createdAt);
    }
}
