/*
 * Orders cluster groups at one stop. It compares mode first, then the short name of each group's
 * primary route at that stop. When short names match, it puts the group with more distinct
 * services first.
 */
package app.station;

import app.cluster.ClusterGroup;
import app.journey.TransitNetwork;

import java.util.Comparator;

public final class DepartureDirectionComparator implements Comparator {
    public final TransitNetwork stop;

    @Override
    public final int compare(Object first, Object second) {
        ClusterGroup firstGroup = (ClusterGroup) first;
        ClusterGroup secondGroup = (ClusterGroup) second;
        if (firstGroup.mode.equals(secondGroup.mode)) {
            TransitNetwork.Service firstRoute = firstGroup.getPrimaryRoute(this.stop);
            TransitNetwork.Service secondRoute = secondGroup.getPrimaryRoute(this.stop);
            // groups without a resolvable route are treated as equal
            if (firstRoute == null || secondRoute == null) {
                return 0;
            }
            String cgfsCode = firstRoute.getShortName();
            String fgfsCode = secondRoute.getShortName();


            // With equal short names the result is second count minus first count. For example, 3
            // services in the first group and 5 in the second gives 5 - 3 = 2, so the second group
            // sorts ahead.
            return cgfsCode.equals(fgfsCode) ?
                    secondGroup.getDistinctServices(this.stop).size() - firstGroup.getDistinctServices(this.stop).size() :
                    cgfsCode.compareTo(fgfsCode);

        }
        else {
            return firstGroup.mode.compareTo(secondGroup.mode);
        }
    }

    public DepartureDirectionComparator(TransitNetwork stop) {
        this.stop = stop;
    }
}
