package app.journey;

import androidx.annotation.NonNull;

import app.logging.AppLogger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Performs a backwards look up from the destination to the origin
 * This is not thread safe
 */
public class RouteFinder
{
    public static final String tag = "d";

    public final TransitNetwork graph;
    public final int transferCost;
    public final int turnCost;
    public Set<Key> queue = null;
    public Set<String> visitedPlatforms = null;
    public Map<String, Leg> legsByPlatform = null;
    public Set<Platform> settledPlatforms = null;
    /**
     * Static, so it is shared by every RouteFinder and graph. The key holds only the two ids, not
     * transferCost, and a null result is cached and returned as well.
     */
    public static HashMap<String, Leg> routeCache = new HashMap<>();

    public RouteFinder(TransitNetwork graph, int transferCost)
    {
        this.graph = graph;

        // For the different methods of calculating
        this.transferCost = transferCost;
        // Changing direction along a route costs the same as a transfer.
        this.turnCost = transferCost;
    }

    /**
     * Adds the leg to the queue and visited set, and indexes it by platform text so a cheaper leg
     * can later find and replace it.
     */
    public final void enqueue(Leg leg)
    {
        Key key = leg.key;
        if (queue.contains(key))
        {
            AppLogger.debug(tag, "already key " + key + " present");
        }
        else
        {
            queue.add(key);
        }

        String platform = leg.platform.toString();
        if (visitedPlatforms.contains(platform))
        {
            AppLogger.debug(tag, "already platform " + platform + " present");
        }
        else
        {
            visitedPlatforms.add(platform);
        }

        legsByPlatform.put(leg.platform.toString(), leg);
    }

    /**
     * The key must have the same cost as when it was added, because the queue finds keys by cost
     * first.
     */
    public final void dequeue(Leg leg)
    {
        Key key = leg.key;
        if (!queue.contains(key))
        {
            AppLogger.debug(tag, "cannot find " + key + " to remove");
        }
        else
        {
            queue.remove(key);
        }

        String platform = leg.platform.toString();
        if (!visitedPlatforms.contains(platform))
        {
            AppLogger.debug(tag, "cannot find " + platform + " to remove");
        }
        else
        {
            visitedPlatforms.remove(platform);
        }

        legsByPlatform.remove(leg.platform.toString());
    }

    /**
     * Start is the origin
     * End is the destination
     * The algorithm builds the route from the end to the start
     * @param startId - application internal value for the origin
     * @param endId - application internal value for the destination
     * @return - returns the object containing all the information about the full journey. You need to work through the previous to get the list of stops
     * @throws Exception - will be thrown if you have entered a cluster that has been disabled
     */
    public Leg getRoute(final String startId, final String endId) throws Exception
    {
        AppLogger.debug(tag, "from: " + startId + ", to: " + endId);
        String routeKey = "F:" + startId + "T:" + endId;
        AppLogger.debug(tag, "getRoute cache key = " + routeKey);

        if (routeCache.containsKey(routeKey))
        {
            AppLogger.debug(tag, "getRoute hit cache, returning cached result");
            // Hit the cache for this route request now just return the cached result
            // This assumes that a route object doesn't change over time (to the point the original endTime would have meant something different in a potentially refreshed graph.)
            return routeCache.get(routeKey);
        }

        final TransitNetwork.Cluster start = graph.findClusterById(startId);
        final TransitNetwork.Cluster end = graph.findClusterById(endId);

        queue = new TreeSet<>();
        visitedPlatforms = new HashSet<>();
        legsByPlatform = new TreeMap<>();
        settledPlatforms = new HashSet<>();

        Leg result = null;
        AppLogger.debug(tag, "getRoute");

        if (start.inactive)
        {
            throw new Exception("origin cluster is marked as in-active");
        }

        if (end.inactive)
        {
            throw new Exception("destination cluster is marked as in-active");
        }

        // The search starts at the destination with no service, direction -1 and cost 0.
        Platform initialPlatform = new Platform(end, null, -1);
        enqueue(new Leg(initialPlatform, 0, null, null, null));

        // Do not have a prediction of how many rounds are needed so need a max number.
        int maxLoops = graph.links.length * graph.services.length * 2;
        AppLogger.debug(tag, "maxLoops = " + maxLoops);

        for (int j = 0; j < maxLoops && queue.size() != 0; j++)
        {
            // The TreeSet's first key has the lowest cost, with ties broken by platform order.
            final Leg leg = queue.iterator().next().leg;
            dequeue(leg);
            settledPlatforms.add(leg.platform);

            // Loop until we reach the origin
            if (leg.platform.cluster == start)
            {
                AppLogger.debug(tag, "get route end");
                result = leg;
                break;
            }

            final int[] inbounds = leg.platform.cluster.inboundLinks;

            if (inbounds == null)
            {
                continue;
            }

            for (int inboundCode : inbounds)
            {
                final TransitNetwork.Link inbound = graph.links[inboundCode];

                if (inbound.minutes < 0)
                {
                    continue;
                }

                TransitNetwork.Cluster fromCluster = graph.clusters[inbound.fromClusterIndex];

                Platform fromPlatform = new Platform(fromCluster, null, -1);

                if (settledPlatforms.contains(fromPlatform))
                {
                    continue;
                }

                // The search runs backwards, so the next platform is at the inbound link's from
                // cluster, tied to that link's service and direction.
                Platform toPlatform = new Platform(graph.clusters[inbound.fromClusterIndex], graph.services[inbound.serviceIndex], inbound.directionIndex);

                if (settledPlatforms.contains(toPlatform))
                {
                    continue;
                }

                int inboundCost = inbound.minutes;

                if (leg.platform.service != null)
                {
                    // From the destination end then:
                    // - if the service changes you are transferring
                    // - if the direction changes then you are changing along the route
                    boolean difService = (toPlatform.service != leg.platform.service);

                    boolean linked = (toPlatform.direction != leg.platform.direction);

                    // An inactive cluster can be passed through on the same service and direction,
                    // but not changed at.
                    if (leg.platform.cluster.inactive && (difService || linked))
                    {
                        continue;
                    }

                    // Now change the inbound cost for any relevant new service direction.
                    if (difService)
                    {
                        // No transfer cost is added when the later leg is a walk.
                        if (!leg.platform.service.isWalk())
                        {
                            inboundCost += transferCost;
                        }
                    }
                    else
                    {
                        if (linked)
                        {
                            // The turn cost is added only at clusters that are not accessible.
                            if (!leg.platform.cluster.accessible)
                            {
                                inboundCost += turnCost;
                            }
                        }
                    }
                }
                // Now calculate the toPlatform cost.
                ArrayList<TransitNetwork.Cluster> passthru = new ArrayList<>();
                for(int i:inbound.passThroughStops) {
                    passthru.add(graph.clusters[i]);
                }

                // For example, a leg cost of 10, 4 minutes and a transfer cost of 5 give a
                // candidate cost of 19.
                Leg candidate = new Leg(toPlatform, leg.key.cost + inboundCost, inbound, leg, passthru);
                Leg current = legsByPlatform.get(toPlatform.toString());

                // Only a strictly cheaper cost replaces a queued leg; on a tie the first one is
                // kept.
                if (current == null || (current.key.cost > candidate.key.cost))
                {
                    if (current != null)
                    {
                        // The TreeSet is ordered by cost, so the old key has to be removed before
                        // the new one is added.
                        dequeue(current);
                    }
                    enqueue(candidate);
                }
            }
        }


        // Stored even when no route was found, so later calls return null from the cache without
        // searching.
        routeCache.put(routeKey, result);

        return result;
    }

    public class Key implements Comparable
    {
        public final int cost;
        public final Platform platform;

        public final Leg leg;

        public Key(Platform platform, int cost, Leg leg)
        {
            this.platform = platform;
            this.cost = cost;
            this.leg = leg;
        }

        @Override
        public int compareTo(@NonNull Object k)
        {
            Key key = (Key) k;
            // Orders by cost first, then platform, so two platforms with equal cost both stay in
            // the set.
            return cost == key.cost ? platform.compareTo(key.platform) : cost < key.cost ? -1 : 1;
        }

        @Override
        public boolean equals(Object k)
        {
            return !(k instanceof Key) ? false : cost == ((Key) k).cost && platform.equals(((Key) k).platform);
        }

        @Override
        public String toString()
        {
            return "{Key cost:" + cost + " cluster:" + platform.cluster.clusterId + " service:" + (platform.service == null ? "" : platform.service.code) + "}";
        }
    }

    public class Platform implements Comparable<Platform>
    {
        public final TransitNetwork.Cluster cluster; //cluster of this Platform
        public final TransitNetwork.Service service; //service of this Platform
        public final int direction; //direction of this Platform

        public Platform(TransitNetwork.Cluster cluster, TransitNetwork.Service service, int direction) throws Exception
        {
            if (cluster == null)
            {
                throw new Exception("Got a null cluster");
            }
            this.cluster = cluster;
            this.service = service;
            this.direction = direction;
        }

        @Override
        public int compareTo(@NonNull Platform o)
        {
            // This is used to order the treeset so key overlap works otherwise some are thrown away
            if (cluster.clusterId.equals(o.cluster.clusterId))
            {
                if (service == o.service)
                    return direction - o.direction;
                else
                {
                    if (service == null)
                        return -1;
                    if (o.service == null)
                        return 1;
                    return service.code.compareTo(o.service.code);
                }
            }
            else
            {
                return cluster.clusterId.compareTo(o.cluster.clusterId);
            }
        }

        @Override
        public boolean equals(Object obj)
        {
            return !(obj instanceof Platform) ? false :
                    cluster == ((Platform) obj).cluster &&
                            service == ((Platform) obj).service &&
                            direction == ((Platform) obj).direction;
        }

        @Override
        public int hashCode()
        {
            // Uses identity hashes to match the identity comparisons in equals.
            int h = System.identityHashCode(cluster);
            h = 31 * h + System.identityHashCode(service);
            return 31 * h + direction;
        }

        @Override
        public String toString()
        {
            return "{Platform cluster:" + cluster.clusterId + " service:" + ((service == null) ? "null" : service.code) + " direction:" + direction + "}";
        }
    }

    public class Leg
    {
        public final Platform platform;
        public final int cost;
        public final TransitNetwork.Link link;
        /**
         * previous leads towards the destination; the leg at the destination has null here.
         */
        public final Leg previous; //could be null
        public final Key key;
        public final ArrayList<TransitNetwork.Cluster> passThru;

        public Leg(Platform platform, int cost, TransitNetwork.Link link, Leg previous, ArrayList<TransitNetwork.Cluster> passThru)
        {
            this.platform = platform;
            this.cost = cost;
            this.link = link;
            this.previous = previous;
            this.key = new Key(platform, cost, this);
            this.passThru = passThru;
        }

        @Override
        public String toString()
        {
            return "{Leg platform:" + platform + " cost:" + cost + " passThru:" + passThru + "}";
        }
    }
}
