// Part of the stand-in for the maker's server (see SpsServer): journeys and departure boards computed over the
// bundled network data (network.json). Trains of every line leave every HEADWAY minutes; a change costs CHANGE_COST.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.PriorityQueue;

public class NetworkPlanner {
    public static final int HEADWAY = 6;
    public static final int CHANGE_COST = 4;
    public static final double WALK_METRES_PER_MINUTE = 80;

    static final class Station {
        final String id;
        final String name;
        final double lat;
        final double lng;
        final List<Edge> edges = new ArrayList<>();

        Station(JSONObject json) {
            id = json.optString("id");
            name = json.optString("name");
            lat = json.optDouble("geo_lat");
            lng = json.optDouble("geo_long");
        }

        JSONObject toJson(Date time) throws JSONException {
            JSONObject json = new JSONObject().put("code", id).put("name", name).put("geo_lat", lat).put("geo_long", lng);
            return time == null ? json : json.put("time_timezone", iso(time));
        }
    }

    static final class Edge {
        final Station from;
        final Station to;
        final int mins;
        final String service;
        final String headsign;

        Edge(Station from, Station to, int mins, String service, String headsign) {
            this.from = from;
            this.to = to;
            this.mins = mins;
            this.service = service;
            this.headsign = headsign;
        }

        boolean isWalk() {
            return "WALK".equals(service);
        }
    }

    final Map<String, Station> stations = new HashMap<>();
    final Map<String, JSONObject> services = new HashMap<>();

    public NetworkPlanner(String networkJson) throws JSONException {
        JSONObject network = new JSONObject(networkJson).getJSONObject("network");
        Map<String, Station> byName = new HashMap<>();
        JSONArray clusters = network.getJSONArray("clusters");
        for (int i = 0; i < clusters.length(); i++) {
            Station station = new Station(clusters.getJSONObject(i));
            stations.put(station.id, station);
            byName.put(station.name, station);
        }
        JSONArray serviceArray = network.getJSONArray("services");
        for (int i = 0; i < serviceArray.length(); i++) {
            services.put(serviceArray.getJSONObject(i).getString("code"), serviceArray.getJSONObject(i));
        }
        JSONArray links = network.getJSONArray("links");
        for (int i = 0; i < links.length(); i++) {
            JSONObject link = links.getJSONObject(i);
            Station from = byName.get(link.getString("from"));
            Station to = byName.get(link.getString("to"));
            String[] code = link.getString("code").split(":");
            from.edges.add(new Edge(from, to, link.getInt("mins"), code[0], code[1]));
            if (link.has("reverse-code")) {
                String[] reverse = link.getString("reverse-code").split(":");
                to.edges.add(new Edge(to, from, link.getInt("mins"), reverse[0], reverse[1]));
            }
        }
    }

    static String iso(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(date);
    }

    static Date plusMinutes(Date date, int minutes) {
        return new Date(date.getTime() + minutes * 60000L);
    }

    /** The first train at or after the time: trains leave on the minutes that are multiples of HEADWAY. */
    static Date nextTrain(Date time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTime().before(time)) {
            calendar.add(Calendar.MINUTE, 1);
        }
        int minuteOfDay = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        calendar.add(Calendar.MINUTE, (HEADWAY - minuteOfDay % HEADWAY) % HEADWAY);
        return calendar.getTime();
    }

    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        return 6371000 * Math.sqrt(dLat * dLat + dLng * dLng);
    }

    Station nearest(double lat, double lng) {
        Station best = null;
        for (Station station : stations.values()) {
            if (best == null || metres(lat, lng, station.lat, station.lng) < metres(lat, lng, best.lat, best.lng)) {
                best = station;
            }
        }
        return best;
    }

    /** The cheapest chain of edges, by riding minutes plus CHANGE_COST for each change of train. */
    List<Edge> route(Station origin, Station destination) {
        final class State {
            final Station station;
            final Edge via;
            final State previous;
            final int cost;

            State(Station station, Edge via, State previous, int cost) {
                this.station = station;
                this.via = via;
                this.previous = previous;
                this.cost = cost;
            }

            String key() {
                return station.id + (via == null ? "" : ":" + via.service + ":" + via.headsign);
            }
        }
        PriorityQueue<State> queue = new PriorityQueue<>((a, b) -> Integer.compare(a.cost, b.cost));
        Map<String, Integer> settled = new HashMap<>();
        queue.add(new State(origin, null, null, 0));
        while (!queue.isEmpty()) {
            State state = queue.poll();
            if (settled.containsKey(state.key())) {
                continue;
            }
            settled.put(state.key(), state.cost);
            if (state.station == destination) {
                List<Edge> edges = new ArrayList<>();
                for (State s = state; s.via != null; s = s.previous) {
                    edges.add(s.via);
                }
                Collections.reverse(edges);
                return edges;
            }
            for (Edge edge : state.station.edges) {
                boolean change = state.via != null && !(state.via.service.equals(edge.service) && state.via.headsign.equals(edge.headsign));
                int cost = state.cost + edge.mins + (change && !edge.isWalk() ? CHANGE_COST : 0);
                queue.add(new State(edge.to, edge, state, cost));
            }
        }
        return null;
    }

    JSONObject leg(String mode, String serviceCode, String headsign, JSONObject start, JSONObject end, Date from, Date to)
            throws JSONException {
        int minutes = (int) ((to.getTime() - from.getTime()) / 60000L);
        JSONObject leg = new JSONObject().put("mode", mode).put("start", start).put("end", end)
                .put("duration", minutes * 60000L).put("duration_mins", minutes);
        if (serviceCode != null) {
            leg.put("service_code", serviceCode).put("service", services.get(serviceCode));
        }
        return headsign == null ? leg : leg.put("headsign", headsign);
    }

    static JSONObject place(double lat, double lng, Date time) throws JSONException {
        return new JSONObject().put("code", "").put("name", lat + "," + lng).put("geo_lat", lat).put("geo_long", lng)
                .put("time_timezone", iso(time));
    }

    /** One journey leaving no earlier than the time: walks to and from the stations, rides, and the waits between them. */
    JSONObject journey(Station origin, Station destination, List<Edge> edges, double[] fromPoint, double[] toPoint, Date leave)
            throws JSONException {
        JSONArray legs = new JSONArray();
        Date now = leave;
        if (fromPoint != null) {
            int walk = (int) Math.max(1, Math.round(metres(fromPoint[0], fromPoint[1], origin.lat, origin.lng) / WALK_METRES_PER_MINUTE));
            legs.put(leg("WALK", "WALK", null, place(fromPoint[0], fromPoint[1], now), origin.toJson(plusMinutes(now, walk)), now, plusMinutes(now, walk)));
            now = plusMinutes(now, walk);
        }
        int i = 0;
        while (i < edges.size()) {
            Edge first = edges.get(i);
            int j = i;
            int minutes = 0;
            JSONArray stops = new JSONArray();
            while (j < edges.size() && edges.get(j).service.equals(first.service) && edges.get(j).headsign.equals(first.headsign)) {
                minutes += edges.get(j).mins;
                if (j > i) {
                    stops.put(new JSONObject().put("code", edges.get(j).from.id).put("name", edges.get(j).from.name));
                }
                j++;
            }
            Station end = edges.get(j - 1).to;
            Date departs = first.isWalk() ? now : nextTrain(now);
            if (departs.after(now) && legs.length() > 0) {
                legs.put(leg("WAIT", null, null, first.from.toJson(now), first.from.toJson(departs), now, departs));
            }
            Date arrives = plusMinutes(departs, minutes);
            JSONObject leg = leg(first.isWalk() ? "WALK" : "SUBWAY", first.service, first.isWalk() ? null : first.headsign,
                    first.from.toJson(departs), end.toJson(arrives), departs, arrives);
            if (stops.length() > 0) {
                leg.put("intermediate_stops", stops);
            }
            legs.put(leg);
            now = arrives;
            i = j;
        }
        if (toPoint != null) {
            int walk = (int) Math.max(1, Math.round(metres(destination.lat, destination.lng, toPoint[0], toPoint[1]) / WALK_METRES_PER_MINUTE));
            legs.put(leg("WALK", "WALK", null, destination.toJson(now), place(toPoint[0], toPoint[1], plusMinutes(now, walk)), now, plusMinutes(now, walk)));
        }
        return new JSONObject().put("leg_list", legs);
    }

    static Date lastArrival(JSONObject journey) throws JSONException {
        JSONArray legs = journey.getJSONArray("leg_list");
        String end = legs.getJSONObject(legs.length() - 1).getJSONObject("end").getString("time_timezone");
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).parse(end);
        } catch (java.text.ParseException e) {
            throw new JSONException(e.getMessage());
        }
    }

    static double[] point(String latLng) {
        String[] parts = latLng.split(",");
        return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
    }

    /**
     * Journey plan: from/to as "lat,lng", ocid/dcid the stations when the ends are stations, type "stime" (leave at)
     * or "etime" (arrive by) with time "H:m" and date "yyyy-MM-dd"; three journeys on successive trains.
     */
    public JSONObject plan(Map<String, String> query) throws Exception {
        double[] fromPoint = point(query.get("from"));
        double[] toPoint = point(query.get("to"));
        Station origin = query.containsKey("ocid") ? stations.get(query.get("ocid")) : nearest(fromPoint[0], fromPoint[1]);
        Station destination = query.containsKey("dcid") ? stations.get(query.get("dcid")) : nearest(toPoint[0], toPoint[1]);
        Date time = new Date();
        String type = query.get("type");
        if (type != null && query.get("time") != null && query.get("date") != null) {
            time = new SimpleDateFormat("yyyy-MM-dd H:m", Locale.ROOT).parse(query.get("date") + " " + query.get("time"));
        }
        JSONArray journeys = new JSONArray();
        List<Edge> edges = origin == null || destination == null ? null : route(origin, destination);
        if (edges == null || origin == destination) {
            journeys.put(new JSONObject().put("error_code", "NO_ROUTE").put("error_msg", "No route found"));
        } else {
            double[] walkFrom = query.containsKey("ocid") ? null : fromPoint;
            double[] walkTo = query.containsKey("dcid") ? null : toPoint;
            Date leave = time;
            if ("etime".equals(type)) {
                // the latest train that arrives in time
                leave = plusMinutes(time, -24 * 60);
                for (Date candidate = plusMinutes(time, -HEADWAY); candidate.after(leave); candidate = plusMinutes(candidate, -HEADWAY)) {
                    if (!lastArrival(journey(origin, destination, edges, walkFrom, walkTo, candidate)).after(time)) {
                        leave = candidate;
                        break;
                    }
                }
            }
            for (int i = 0; i < 3; i++) {
                JSONObject journey = journey(origin, destination, edges, walkFrom, walkTo, leave);
                journeys.put(journey);
                JSONObject firstLeg = journey.getJSONArray("leg_list").getJSONObject(0);
                leave = plusMinutes(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT)
                        .parse(firstLeg.getJSONObject("start").getString("time_timezone")), 1);
            }
        }
        return new JSONObject().put("journey_list", journeys);
    }

    /** The departure board of a station: the next three trains of each line and direction leaving it. */
    public JSONObject departures(String stationId) throws JSONException {
        Station station = stations.get(stationId);
        if (station == null) {
            return null;
        }
        Date now = new Date();
        JSONArray events = new JSONArray();
        JSONArray lines = new JSONArray();
        List<String> seen = new ArrayList<>();
        for (Edge edge : station.edges) {
            if (edge.isWalk() || seen.contains(edge.service + ":" + edge.headsign)) {
                continue;
            }
            seen.add(edge.service + ":" + edge.headsign);
            if (!seen.contains(edge.service)) {
                seen.add(edge.service);
                lines.put(services.get(edge.service));
            }
            JSONObject group = new JSONObject().put("code", edge.service + "-" + edge.headsign)
                    .put("gtfs_code", edge.service + ":" + edge.headsign).put("mode", "SUBWAY")
                    .put("services", new JSONArray().put(edge.service)).put("labels", new JSONArray().put(edge.headsign));
            Date train = nextTrain(now);
            for (int i = 0; i < 3; i++) {
                String time = new SimpleDateFormat("HH:mm:ss", Locale.ROOT).format(train);
                events.put(new JSONObject().put("std", time).put("etd", time).put("mode", "SUBWAY")
                        .put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(train))
                        .put("service", edge.service).put("service_direction_group", group));
                train = plusMinutes(train, HEADWAY);
            }
        }
        return new JSONObject().put("fboard_events", events).put("services", lines)
                .put("fboard_request_time", new SimpleDateFormat("HH:mm:ss", Locale.ROOT).format(now))
                .put("fboard_request_date", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(now));
    }
}
