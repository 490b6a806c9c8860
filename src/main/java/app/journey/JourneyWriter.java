package app.journey;

import app.cluster.Cluster;
import app.cluster.Journey;
import app.cluster.Poi;
import app.cluster.Translator;
import app.journey.RouteGraph.Edge;
import app.journey.RouteGraph.Stop;
import app.journey.Router.Leg;
import app.logging.AppLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JourneyWriter {
    public static final String tag = "e";

    public final void addStopJson(JSONArray intermediateStopArray, Stop stop)
            throws JSONException {
        JSONObject stopElement = new JSONObject();
        String name = stop.name;
        String shortname = stop.getDisplayName();
        String code = stop.code;
        stopElement.put("name", name);
        stopElement.put("visiblename", shortname);
        stopElement.put("code", code);
        intermediateStopArray.put(stopElement);
    }

    public final void putStop(JSONObject journeyDetail, String direction, Stop firstStop)
            throws JSONException {
        JSONObject startStop = new JSONObject();
        String startStopName = firstStop.name;
        String startStopShortname = firstStop.getDisplayName();
        String startStopCode = firstStop.code;
        double lat = firstStop.latitude;
        double lng = firstStop.longitude;
        startStop.put("name", startStopName);
        startStop.put("visiblename", startStopShortname);
        startStop.put("code", startStopCode);
        startStop.put("geo_lat", lat);
        startStop.put("geo_long", lng);


        journeyDetail.put(direction, startStop);
    }

    public final void appendLeg(JSONArray journey, Leg firstLeg, Leg finalLeg)
            throws JSONException {

        ArrayList<Leg> intermediate = new ArrayList<>();

        if (firstLeg == null) {
            AppLogger.debug(tag, "appendLeg firstLeg[null], skip");
            return;
        }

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

        Leg lastLeg = null;
        int listLength = intermediate.size();
        if (listLength > 0) {
            lastLeg = intermediate.get(listLength-1);
        } else {
            lastLeg = firstLeg;
        }

        int duration = firstLeg.cost - lastLeg.cost + lastLeg.link.minutes;

        JSONObject journeyDetail = new JSONObject();
        journeyDetail.put("service_code", firstLeg.serviceInfo.service.code);
        JSONObject serviceJson = firstLeg.serviceInfo.service.json;
        if (serviceJson != null) {
            journeyDetail.put("service", serviceJson);
        }
        putStop(journeyDetail, "start", firstLeg.serviceInfo.stop);
        putStop(journeyDetail, "end", finalLeg.serviceInfo.stop);
        journeyDetail.put("duration_mins", duration);
        journeyDetail.put("duration", duration * 60 * 1000);

        JSONArray intermediateStopArray = new JSONArray();
        JSONArray allStopArray = new JSONArray();
        if (firstLeg.passThru != null) {
            AppLogger.debug(tag, "firstLeg[" + firstLeg.passThru + "] has passthru, append");
            for (Stop stop : firstLeg.passThru) {
                AppLogger.debug(tag, "firstLeg add [" + stop.code + "]  passthru");
                addStopJson(allStopArray, stop);
            }
        }

        if (listLength > 0) {
            for (Leg inter : intermediate) {
                addStopJson(intermediateStopArray, inter.serviceInfo.stop);
                addStopJson(allStopArray, inter.serviceInfo.stop);
                if (inter.passThru != null) {
                    AppLogger.debug(tag, "inter[" + inter.passThru + "] has passthru, append");
                    for (Stop stop : inter.passThru) {
                        AppLogger.debug(tag, "inter add [" + stop.code + "]  passthru");
                        addStopJson(allStopArray, stop);
                    }
                }
            }
        }
        if (intermediateStopArray.length() > 0) {
            journeyDetail.put("intermediate_stops", intermediateStopArray);
        }
        if (allStopArray.length() > 0) {
            journeyDetail.put("all_stops", allStopArray);
        }

        AppLogger.debug(tag, "service["+firstLeg.serviceInfo.service.code+"] cost["+duration+"] firstLeg[" + firstLeg.cost + "] secondLastLeg[" + lastLeg.cost + "] link["+lastLeg.link.minutes+"]");


        journey.put(journeyDetail);
    }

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

    public final void appendWalk(JSONArray journey, Poi poi, Leg firstLeg, boolean forwards)
            throws JSONException {

        int duration = Math.abs(poi.getWalkMinutes());

        JSONObject journeyDetail = new JSONObject();
        journeyDetail.put("service_code", "WALK");
        journeyDetail.put("service", Services.walk());
        if (forwards) {
            putPlace(journeyDetail, "start", poi);
            putStop(journeyDetail, "end", firstLeg.serviceInfo.stop);
        } else {
            putStop(journeyDetail, "start", firstLeg.serviceInfo.stop);
            putPlace(journeyDetail, "end", poi);
        }
        journeyDetail.put("duration_mins", duration);
        journeyDetail.put("duration", duration * 60 * 1000);

        // Geometry of the walk leg
        String coords = poi.getCoordinates();
        JSONObject geometry = new JSONObject();
        geometry.put("coords", coords);
        journeyDetail.put("geometry", geometry);

        journey.put(journeyDetail);
    }

    public final void appendIntermediateStops(RouteGraph graph, JSONArray intermediateStopArray, String current,
                                         String previous) {
        Stop currentStop = graph.findStopByCode(current);
        Stop previousStop = graph.findStopByCode(previous);
        if (currentStop == null || previousStop == null) {
            AppLogger.debug(tag, "intermediate stop link unknonwn - we dont recognise this cluster");
            return;
        }

        boolean linkExists = false;

        // try to find an exact match between the current stop and the previous stop
        for (int e: previousStop.outboundEdges) {
            Edge foundEdge = graph.edges[e];
            Stop a = graph.stops[foundEdge.fromIndex];
            Stop b = graph.stops[foundEdge.toIndex];
            // Check if matches either current to previous, or previous to current
            if ((a.code.equals(previousStop.code) && b.code.equals(current))
                    || (a.code.equals(current) && b.code.equals(previousStop.code))) {
                linkExists = true;
                break;
            }
        }
        if (!linkExists) {
            for (int e: previousStop.inboundEdges) {
                Edge foundEdge = graph.edges[e];
                Stop a = graph.stops[foundEdge.fromIndex];
                Stop b = graph.stops[foundEdge.toIndex];
                // Check if matches either current to previous, or previous to current
                if ((a.code.equals(previousStop.code) && b.code.equals(current))
                        || (a.code.equals(current) && b.code.equals(previousStop.code))) {
                    linkExists = true;
                    break;
                }
            }
        }
        if (linkExists) {
            AppLogger.debug(tag, "intermediate stop link already exists current[" + current + "][" + currentStop.name + "] prev[" + previous + "][" + previousStop.name + "]");
        } else {
            AppLogger.debug(tag, "intermediate stop link doesn't exist current[" + current + "][" + currentStop.name + "] prev[" + previous + "][" + previousStop.name + "]");

            try {
                Router r = new Router(graph, 6);
                Leg l = r.getRoute(previous, current);

                OfflineRouter ofr = new OfflineRouter();
                Journey j = ofr.findRoute(new Cluster(previousStop.code), new Cluster(currentStop.code), l);
                // Only a route with a single leg gives the intermediate stops
                if (j.getLegCount() == 1) {
                    AppLogger.debug(tag, "intermediate stop route has 1 leg, valid");
                    String intermediateCodes[] = j.getIntermediateStops(0);
                    for (String calling : intermediateCodes) {
                        AppLogger.debug(tag, "intermediate stop route calling station [" + calling + "]");
                        Stop s = graph.findStopByName(calling);
                        JSONObject intermediateStopCodeJSON = new JSONObject();
                        intermediateStopCodeJSON.put("code", s.code);
                        intermediateStopCodeJSON.put("name", s.name);
                        AppLogger.debug(tag, "intermediate stop link include[" + s.code + "] [" + s.name + "]");
                        intermediateStopArray.put(intermediateStopCodeJSON);
                    }
                } else {
                    AppLogger.debug(tag, "intermediate stop invalid route");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppLogger.debug(tag, "intermediate stop link set up current[" + current + "][" + currentStop.name + "] prev[" + previous + "][" + previousStop.name + "]");
        }
    }

    // Return the last leg of that same service
    public final Leg getLastLegForService(Leg firstLeg) {

        AppLogger.debug(tag, "getLastLegForService start leg = " + firstLeg);

        // The last leg will be at least as far as firstleg, so start there
        Leg lastLeg = firstLeg;

        // Try to find legs further along the journey list which also serve
        // this service
        while (lastLeg.previous != null) {
            AppLogger.debug(tag, "getLastLegForService try leg = " + lastLeg);
            Leg tryPrev = lastLeg.previous;

            // First of all, require that the service is the same
            // Second, require it having the same direction unless the
            // serving station allows a transfer

            if (tryPrev.serviceInfo.service == firstLeg.serviceInfo.service
                && (tryPrev.serviceInfo.direction == lastLeg.serviceInfo.direction || tryPrev.serviceInfo.stop.transferAllowed) ) {
                // This is a better final leg
                lastLeg = tryPrev;
            } else {
                AppLogger.debug(tag, "getLastLegForService return = " + lastLeg.previous);
                AppLogger.debug(tag, "reason = service [" + (lastLeg.previous.serviceInfo.service != firstLeg.serviceInfo.service) + "] direction[" + (lastLeg.previous.serviceInfo.direction != firstLeg.serviceInfo.direction && ! lastLeg.previous.serviceInfo.stop.transferAllowed) + "]");

                return lastLeg.previous;
            }
        }
        AppLogger.debug(tag, "getLastLegForService return = " + lastLeg);
        return lastLeg;
    }
}
