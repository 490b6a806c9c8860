package app.journey;

import app.cluster.Cluster;
import app.cluster.Journey;
import app.journey.RouteFinder.Leg;
import app.logging.AppLogger;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfflineRouter {

    // Routes an offline multi leg journey
    public Journey findRoute(Cluster from, Cluster to, Leg firstLeg) {
        JourneyWriter jw = new JourneyWriter();

        JSONObject routeResponse = new JSONObject();
        try {

            if (firstLeg == null) {
                routeResponse.put("failed", true);

                AppLogger.debug(JourneyWriter.tag, "offline result = " + routeResponse.toString());
                return new Journey(routeResponse);
            }
            AppLogger.debug(JourneyWriter.tag, "first leg = " + firstLeg);

            // Find the final station by traversing the legs
            Leg finalLeg = firstLeg;

            AppLogger.debug(JourneyWriter.tag, "final leg = " + finalLeg);

            Leg l = finalLeg;
            while (l.previous != null) {
                AppLogger.debug(JourneyWriter.tag, "final leg change to = " + l.previous);
                l = l.previous;
            }

            finalLeg = l;
            AppLogger.debug(JourneyWriter.tag, "final leg now = " + finalLeg);

            // The total trip duration
            int duration = firstLeg.cost - finalLeg.cost;
            AppLogger.debug(JourneyWriter.tag, "cost = " + duration);

            JSONObject journeyResponse = new JSONObject();
            routeResponse.put("journey", journeyResponse);
            JSONArray legsArray = new JSONArray();

            // If we have a POI payload at the start, a walking leg will exist
            if (from.poi != null) {
                jw.appendWalk(legsArray, from.poi, firstLeg, true);
                duration += Math.abs(from.poi.getWalkMinutes());
            }


            // Walk through the legs looking for Leg points between firstLeg and finalLeg
            Leg runLeg = firstLeg;
            while (true) {
                AppLogger.debug(JourneyWriter.tag, "firstLeg  = " + runLeg);
                // Walk down the list until we find an interchange point before
                // the destination
                Leg lastLeg = jw.getLastLegForService(runLeg);

                AppLogger.debug(JourneyWriter.tag, "lastLeg  = " + lastLeg);

                // Append a leg to the journey
                jw.appendLeg(legsArray, runLeg, lastLeg);

                // If we got to the final point, stop
                if (lastLeg == finalLeg) {
                    break;
                }

                // chang trains from the last leg
                runLeg = lastLeg;
            }

            // If we have a POI payload at the end, a walking leg will exist
            if (to.poi != null) {
                jw.appendWalk(legsArray, to.poi, finalLeg, false);
                duration += Math.abs(to.poi.getWalkMinutes());
            }

            journeyResponse.put("duration_mins", duration);
            journeyResponse.put("duration", duration * 60 * 1000);
            journeyResponse.put("duration_travelling", duration);

            journeyResponse.put("leg_list", legsArray);


            routeResponse.put("fromcluster", from.clusterId);
            routeResponse.put("tocluster", to.clusterId);
            if (from.poi != null) routeResponse.put("from_poi_id", from.poi.getId());
            if (to.poi != null) routeResponse.put("to_poi_id", to.poi.getId());
            routeResponse.put("online", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppLogger.debug(JourneyWriter.tag, "offline result = " + routeResponse.toString());

        return new Journey(routeResponse);
    }





}
