/*
 * Builds JSON descriptions of journey segments from route-finder results. appendLeg and appendWalk
 * each append one segment object to a journey array that the caller supplies. They use putStop and
 * putPlace for the segment endpoints and addStopJson for stop lists. Legs form a chain linked
 * through previous, and getLastLegForService walks that chain to pick a finalLeg suitable for
 * appendLeg. appendIntermediateStops fills a stop list for two clusters that have no direct link
 * by routing between them, and the class keeps no state apart from its log tag.
 */
package app.journey;

import app.cluster.Journey;
import app.cluster.Poi;
import app.cluster.Translator;
import app.journey.RouteFinder.Leg;
import app.journey.TransitNetwork.Cluster;
import app.journey.TransitNetwork.Link;
import app.logging.AppLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance fields, and every method writes into JSON objects or arrays passed in by the
 * caller.
 */
public class JourneyWriter {
    /**
     * Tag passed to every AppLogger.debug call in this class.
     */
    public static final String tag = "e";

    /**
     * Appends one stop object holding the cluster's name, display name and id under name,
     * visiblename and code. Unlike putStop it omits coordinates, so it is used for stop lists
     * rather than segment endpoints.
     */
    public final void addStopJson(JSONArray intermediateStopArray, TransitNetwork.Cluster stop)
            throws JSONException {
        JSONObject stopElement = new JSONObject();
        String name = stop.clusterName;
        String shortname = stop.getDisplayName();
        String code = stop.clusterId;
        stopElement.put("name", name);
        stopElement.put("visiblename", shortname);
        stopElement.put("code", code);
        intermediateStopArray.put(stopElement);
    }

    /**
     * Writes a stop object, including geo_lat and geo_long from the cluster, into journeyDetail
     * under the given key. Callers pass start or end, and a second call with the same key replaces
     * the first.
     */
    public final void putStop(JSONObject journeyDetail, String direction, TransitNetwork.Cluster firstStop)
            throws JSONException {
        JSONObject startStop = new JSONObject();
        String startStopName = firstStop.clusterName;
        String startStopShortname = firstStop.getDisplayName();
        String startStopCode = firstStop.clusterId;
        double lat = firstStop.latitude;
        double lng = firstStop.longitude;
        startStop.put("name", startStopName);
        startStop.put("visiblename", startStopShortname);
        startStop.put("code", startStopCode);
        startStop.put("geo_lat", lat);
        startStop.put("geo_long", lng);


        journeyDetail.put(direction, startStop);
    }

    /**
     * Appends one service segment from firstLeg to finalLeg. finalLeg must be reachable by
     * following previous from firstLeg.previous; if it is not, or if firstLeg is null, nothing is
     * appended.
     */
    public final void appendLeg(JSONArray journey, Leg firstLeg, Leg finalLeg)
            throws JSONException {

        // Collects the legs strictly between firstLeg and finalLeg, in chain order.
        ArrayList<Leg> intermediate = new ArrayList<>();

        if (firstLeg == null) {
            AppLogger.debug(tag, "appendLeg firstLeg[null], skip");
            return;
        }

        // The walk starts at firstLeg.previous, so firstLeg itself is never compared with finalLeg
        // and never added to the intermediate list.
        Leg link = firstLeg.previous;
        while (link != null) {
            if (link == finalLeg) {
                break;
            }
            intermediate.add(link);
            link = link.previous;
        }

        // The final leg was not found further along the chain
        if (link == null) {
            return;
        }

        // lastLeg is the leg just before finalLeg in the chain, which is firstLeg itself when the
        // two are adjacent.
        Leg lastLeg = null;
        int listLength = intermediate.size();
        if (listLength > 0) {
            lastLeg = intermediate.get(listLength-1);
        } else {
            lastLeg = firstLeg;
        }

        // Duration is the cost drop from firstLeg to lastLeg plus the minutes on lastLeg's link.
        // For example, costs 30 and 12 with a 4-minute link give 30 - 12 + 4 = 22 minutes.
        int duration = firstLeg.cost - lastLeg.cost + lastLeg.link.minutes;

        JSONObject journeyDetail = new JSONObject();
        // service_code is always written, but the service details object is added only when it is
        // non-null.
        journeyDetail.put("service_code", firstLeg.platform.service.code);
        JSONObject serviceJson = firstLeg.platform.service.details;
        if (serviceJson != null) {
            journeyDetail.put("service", serviceJson);
        }
        putStop(journeyDetail, "start", firstLeg.platform.cluster);
        putStop(journeyDetail, "end", finalLeg.platform.cluster);
        journeyDetail.put("duration_mins", duration);
        // Milliseconds are derived from minutes, so 22 minutes becomes 22 * 60 * 1000 = 1,320,000.
        journeyDetail.put("duration", duration * 60 * 1000);

        // all_stops lists firstLeg's pass-through clusters first, then each intermediate leg's own
        // cluster followed by its pass-through clusters. intermediate_stops lists only the
        // intermediate legs' clusters, and finalLeg's pass-through clusters appear in neither.
        JSONArray intermediateStopArray = new JSONArray();
        JSONArray allStopArray = new JSONArray();
        if (firstLeg.passThru != null) {
            AppLogger.debug(tag, "firstLeg[" + firstLeg.passThru + "] has passthru, append");
            for (Cluster stop : firstLeg.passThru) {
                AppLogger.debug(tag, "firstLeg add [" + stop.clusterId + "]  passthru");
                addStopJson(allStopArray, stop);
            }
        }

        if (listLength > 0) {
            for (Leg inter : intermediate) {
                addStopJson(intermediateStopArray, inter.platform.cluster);
                addStopJson(allStopArray, inter.platform.cluster);
                if (inter.passThru != null) {
                    AppLogger.debug(tag, "inter[" + inter.passThru + "] has passthru, append");
                    for (Cluster stop : inter.passThru) {
                        AppLogger.debug(tag, "inter add [" + stop.clusterId + "]  passthru");
                        addStopJson(allStopArray, stop);
                    }
                }
            }
        }
        // Empty lists are left out rather than written as empty arrays, so readers must treat a
        // missing key as no stops.
        if (intermediateStopArray.length() > 0) {
            journeyDetail.put("intermediate_stops", intermediateStopArray);
        }
        if (allStopArray.length() > 0) {
            journeyDetail.put("all_stops", allStopArray);
        }

        AppLogger.debug(tag, "service["+firstLeg.platform.service.code+"] cost["+duration+"] firstLeg[" + firstLeg.cost + "] secondLastLeg[" + lastLeg.cost + "] link["+lastLeg.link.minutes+"]");


        journey.put(journeyDetail);
    }

    /**
     * Works like putStop but for a point of interest. visiblename is translated only when the
     * Translator reports the device language; otherwise it repeats the raw name.
     */
    public final void putPlace(JSONObject journeyDetail, String direction, Poi poi)
            throws JSONException {
        JSONObject detail = new JSONObject();
        detail.put("name", poi.getName());
        if (Translator.getInstance().isDeviceLanguage()) {
            detail.put("visiblename", Translator.getInstance().translate(poi.getName()));
        } else {
            detail.put("visiblename", poi.getName());
        }

        detail.put("geo_lat", poi.getLatitude());
        detail.put("geo_long", poi.getLongitude());
        journeyDetail.put(direction, detail);
    }

    /**
     * Appends a walking segment between a point of interest and firstLeg's stop. When forwards is
     * true the place is the start and the stop the end; otherwise the order is reversed.
     */
    public final void appendWalk(JSONArray journey, Poi poi, Leg firstLeg, boolean forwards)
            throws JSONException {

        // Walk minutes are taken as an absolute value, so -7 is written as 7 minutes and 420,000
        // ms.
        int duration = Math.abs(poi.getWalkMinutes());

        JSONObject journeyDetail = new JSONObject();
        journeyDetail.put("service_code", "WALK");
        journeyDetail.put("service", Services.walk());
        if (forwards) {
            putPlace(journeyDetail, "start", poi);
            putStop(journeyDetail, "end", firstLeg.platform.cluster);
        } else {
            putStop(journeyDetail, "start", firstLeg.platform.cluster);
            putPlace(journeyDetail, "end", poi);
        }
        journeyDetail.put("duration_mins", duration);
        journeyDetail.put("duration", duration * 60 * 1000);

        // Geometry of the walk leg
        String coords = poi.getCoordinates();
        // The coordinate string is stored unchanged under geometry.coords.
        JSONObject geometry = new JSONObject();
        geometry.put("coords", coords);
        journeyDetail.put("geometry", geometry);

        journey.put(journeyDetail);
    }

    /**
     * Adds the stops lying between two clusters, given by id, only when the network has no direct
     * link joining them. In that case it routes between the two and copies the calling stops of a
     * single-leg route as code and name objects. If either id is unknown, the call returns with no
     * change.
     */
    public final void appendIntermediateStops(TransitNetwork graph, JSONArray intermediateStopArray, String current,
                                         String previous) {
        Cluster currentStop = graph.findClusterById(current);
        Cluster previousStop = graph.findClusterById(previous);
        if (currentStop == null || previousStop == null) {
            AppLogger.debug(tag, "intermediate stop link unknonwn - we dont recognise this cluster");
            return;
        }

        // Both the outbound and inbound link lists of previousStop are searched, and a link is
        // accepted in either direction. A link stored only on one side, or only in reverse,
        // therefore still counts as direct.
        boolean linkExists = false;

        // try to find an exact match between the current stop and the previous stop
        for (int e: previousStop.outboundLinks) {
            Link foundEdge = graph.links[e];
            Cluster a = graph.clusters[foundEdge.fromClusterIndex];
            Cluster b = graph.clusters[foundEdge.toClusterIndex];
            // Check if matches either current to previous, or previous to current
            if ((a.clusterId.equals(previousStop.clusterId) && b.clusterId.equals(current))
                    || (a.clusterId.equals(current) && b.clusterId.equals(previousStop.clusterId))) {
                linkExists = true;
                break;
            }
        }
        // The inbound list is scanned only when the outbound scan found no match.
        if (!linkExists) {
            for (int e: previousStop.inboundLinks) {
                Link foundEdge = graph.links[e];
                Cluster a = graph.clusters[foundEdge.fromClusterIndex];
                Cluster b = graph.clusters[foundEdge.toClusterIndex];
                // Check if matches either current to previous, or previous to current
                if ((a.clusterId.equals(previousStop.clusterId) && b.clusterId.equals(current))
                        || (a.clusterId.equals(current) && b.clusterId.equals(previousStop.clusterId))) {
                    linkExists = true;
                    break;
                }
            }
        }
        // An existing direct link means no stops lie between the two clusters, so nothing is
        // appended.
        if (linkExists) {
            AppLogger.debug(tag, "intermediate stop link already exists current[" + current + "][" + currentStop.clusterName + "] prev[" + previous + "][" + previousStop.clusterName + "]");
        } else {
            AppLogger.debug(tag, "intermediate stop link doesn't exist current[" + current + "][" + currentStop.clusterName + "] prev[" + previous + "][" + previousStop.clusterName + "]");

            try {
                // The leg found by RouteFinder is passed to OfflineRouter, which builds a Journey
                // between the two clusters.
                RouteFinder r = new RouteFinder(graph, 6);
                Leg l = r.getRoute(previous, current);

                OfflineRouter ofr = new OfflineRouter();
                Journey j = ofr.findRoute(new app.cluster.Cluster(previousStop.clusterId), new app.cluster.Cluster(currentStop.clusterId), l);
                // Only a route with a single leg gives the intermediate stops
                if (j.getLegCount() == 1) {
                    AppLogger.debug(tag, "intermediate stop route has 1 leg, valid");
                    // Calling stops come back as names and are mapped back with findClusterByName.
                    // Each entry therefore carries the code and name of whichever cluster that
                    // lookup returns.
                    String intermediateCodes[] = j.getIntermediateStops(0);
                    for (String calling : intermediateCodes) {
                        AppLogger.debug(tag, "intermediate stop route calling station [" + calling + "]");
                        Cluster s = graph.findClusterByName(calling);
                        JSONObject intermediateStopCodeJSON = new JSONObject();
                        intermediateStopCodeJSON.put("code", s.clusterId);
                        intermediateStopCodeJSON.put("name", s.clusterName);
                        AppLogger.debug(tag, "intermediate stop link include[" + s.clusterId + "] [" + s.clusterName + "]");
                        intermediateStopArray.put(intermediateStopCodeJSON);
                    }
                } else {
                    AppLogger.debug(tag, "intermediate stop invalid route");
                }
            } catch (Exception e) {
                // Any failure while routing or mapping stops is only printed. Entries already
                // appended stay in intermediateStopArray, so the caller may get a partial list;
                // catching here is also why the method declares no JSONException.
                e.printStackTrace();
            }
            AppLogger.debug(tag, "intermediate stop link set up current[" + current + "][" + currentStop.clusterName + "] prev[" + previous + "][" + previousStop.clusterName + "]");
        }
    }

    // Return the last leg of that same service
    public final Leg getLastLegForService(Leg firstLeg) {

        // Follows previous from firstLeg while the next leg uses the same service object, compared
        // by reference, and either keeps the current direction or is at an accessible cluster. It
        // returns the first leg that fails this test, not the last one that passed. When no leg
        // fails it returns the chain's tail, and when firstLeg.previous is null it returns
        // firstLeg.
        AppLogger.debug(tag, "getLastLegForService start leg = " + firstLeg);

        // The last leg will be at least as far as firstleg, so start there
        Leg lastLeg = firstLeg;

        // Try to find legs further along the journey list which also serve
        // this service
        while (lastLeg.previous != null) {
            AppLogger.debug(tag, "getLastLegForService try leg = " + lastLeg);
            // The direction test compares against lastLeg, the latest accepted leg, not firstLeg.
            // Direction may therefore change at an accessible cluster, and later legs must then
            // match the new direction.
            Leg tryPrev = lastLeg.previous;

            // First of all, require that the service is the same
            // Second, require it having the same direction unless the
            // serving station allows a transfer

            if (tryPrev.platform.service == firstLeg.platform.service
                && (tryPrev.platform.direction == lastLeg.platform.direction || tryPrev.platform.cluster.accessible) ) {
                // This is a better final leg
                lastLeg = tryPrev;
            } else {
                AppLogger.debug(tag, "getLastLegForService return = " + lastLeg.previous);
                AppLogger.debug(tag, "reason = service [" + (lastLeg.previous.platform.service != firstLeg.platform.service) + "] direction[" + (lastLeg.previous.platform.direction != firstLeg.platform.direction && ! lastLeg.previous.platform.cluster.accessible) + "]");

                // Here lastLeg.previous is tryPrev, the first leg that is off this service or
                // direction.
                return lastLeg.previous;
            }
        }
        AppLogger.debug(tag, "getLastLegForService return = " + lastLeg);
        // Reached only when every leg after firstLeg passed the test, so lastLeg is the tail of
        // the chain.
        return lastLeg;
    }
}
