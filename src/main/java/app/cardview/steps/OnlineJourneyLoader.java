/*
 * Builds a journey-planner request between two clusters, sends it asynchronously through OkHttp
 * with Firebase performance tracing, and turns the JSON reply into Journey objects for a
 * caller-supplied RoutingCallback. Callers set callback and, if wanted, routeType, routeTime and
 * routeDate before calling fetchJourneys, which also stores the clusters and network for the
 * response handler to read later. responseCallback unwraps the nested journey_list and calls
 * notifyFailed or notifySuccess. notifySuccess reshapes each route: it totals leg durations,
 * derives the overall duration from the first start and last end times, folds WAIT legs into the
 * next leg, and rebuilds intermediate stop chains through JourneyWriter.
 */
package app.cardview.steps;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.melvovio.analytics.AnalyticsManager;

import app.comms.CommsHelper;
import app.cluster.Cluster;
import app.cluster.Journey;
import app.journey.JourneyWriter;
import app.journey.TransitNetwork;
import app.logging.AppLogger;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests online journey calculations
 */
public class OnlineJourneyLoader {

    /**
     * A callback interface that is triggered if the caller has supplied one. Returned results are classed as either
     * successful or a failure with a failure message.
     */
    public interface RoutingCallback {
        /**
         * Receives one Journey per route in journey_list, in server order, on the OkHttp callback
         * thread; it is reached only when the list is non-empty and its first entry has no
         * error_code.
         */
        void successRouting(ArrayList<Journey> journeys);

        /**
         * Receives the IOException message, the first route's error_msg, a JSONException message,
         * "no journeys found", or the HTTP reason phrase; exception messages can be null.
         */
        void failedRouting(String message);
    }

    /**
     * Log Tag
     */
    public static final String TAG = "l0";

    // the callback to trigger on success or fail
    public RoutingCallback callback;

    // the from cluster
    public Cluster fromCluster;
    // the to cluster
    public Cluster toCluster;
    // the train network
    public TransitNetwork routeSettings;

    /**
     * All three must be non-empty for the leave/arrive URL, where they replace {type}, {time} and
     * {date} verbatim; if any is null or empty, the plain URL is used instead.
     */
    public String routeType;
    public String routeTime;
    public String routeDate;

    /**
     * Initiate the journey plan request
     *
     * @param context      the context to use
     * @param trainNetwork the train network
     * @param fromCluster  the from poi cluster
     * @param toCluster    the to poi cluster
     */
    public void fetchJourneys(Context context, TransitNetwork trainNetwork, Cluster fromCluster, Cluster toCluster) {

        // find the network clusters that correspond to the from and to clusters
        TransitNetwork.Cluster fromPoiCluster = trainNetwork.findClusterById(fromCluster.clusterId);
        TransitNetwork.Cluster toPoiCluster = trainNetwork.findClusterById(toCluster.clusterId);

        // Network cluster coordinates are the default endpoints; if findClusterById returns null
        // for either id, these reads throw NullPointerException before any request is made.
        String startLat = String.valueOf(fromPoiCluster.latitude);
        String startLon = String.valueOf(fromPoiCluster.longitude);
        String destLat = String.valueOf(toPoiCluster.latitude);
        String destLon = String.valueOf(toPoiCluster.longitude);

        // if the from cluster has a poi then use its lat long instead
        if (fromCluster.poi != null) {
            startLat = fromCluster.poi.getLatitude();
            startLon = fromCluster.poi.getLongitude();
        }
        // if the to cluster has a poi then use its lat long instead
        if (toCluster.poi != null) {
            destLat = toCluster.poi.getLatitude();
            destLon = toCluster.poi.getLongitude();
        }

        // Travel mode comes from the network config's mode_param and defaults to SUBWAY when that
        // key is absent.
        String mode = trainNetwork.config.json.optString("mode_param", "SUBWAY");
        String time = routeTime;
        String date = routeDate;
        String type = routeType;

        final OkHttpClient client = new OkHttpClient();
        // save the clusters and the train network
        this.fromCluster = fromCluster;
        this.toCluster = toCluster;
        this.routeSettings = trainNetwork;

        // Each endpoint is formatted as "lat,lon", e.g. "38.89,-77.03".
        String sourceLatLng = startLat + "," + startLon;
        String destLatLng = destLat + "," + destLon;

        // build the url to request
        String url;

        // Any null or empty value selects the plain template, e.g. time "08:30" with a null date
        // still goes plain; only all three non-empty select the leave/arrive template.
        if (type == null || time == null || date == null || type.length() == 0 || time.length() == 0 || date.length() == 0) {
            // String.replace swaps every literal occurrence of a placeholder without URL encoding,
            // and a placeholder absent from the template leaves the URL unchanged.
            url = CommsHelper.getJourneyPlanPlainUrl(context);
            // replace main parts of the url
            url = url.replace("{fromLatLng}", sourceLatLng);
            url = url.replace("{toLatLng}", destLatLng);
            url = url.replace("{mode}", mode);
        } else {
            url = CommsHelper.getJourneyPlanLeaveArriveUrl(context);
            // replace main parts of the url
            url = url.replace("{fromLatLng}", sourceLatLng);
            url = url.replace("{toLatLng}", destLatLng);
            // set the leave / arrive params
            url = url.replace("{type}", type);
            url = url.replace("{time}", time);
            url = url.replace("{date}", date);
            url = url.replace("{mode}", mode);
        }

        // Cluster ids are appended as ocid/dcid only for endpoints without a POI, so POI endpoints
        // are sent as coordinates alone; appending with "&" relies on the template already having
        // a query string.
        if (fromCluster.poi == null) {
            AppLogger.debug(TAG, "append start cluster id");
            url += "&ocid=" + fromCluster.clusterId;
        }
        if (toCluster.poi == null) {
            AppLogger.debug(TAG, "append end cluster id");
            url += "&dcid=" + toCluster.clusterId;
        }

        AppLogger.debug(TAG, "JP url = " + url);

        // The tag "online_single_mode" is read back in the non-success log through
        // call.request().tag(); enqueue returns at once, and results arrive later through
        // responseCallback on an OkHttp worker thread.
        Request request = new Request.Builder().url(url).tag("online_single_mode").build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), responseCallback);
    }

    /**
     * Logs and forwards the message; when no callback is set, the failure is only logged.
     */
    public static void notifyFailed(OnlineJourneyLoader loader, final String message) {
        AppLogger.debug(TAG, "notifyFailed [" + message + "]");
        if (loader.callback == null) {
            return;
        }
        loader.callback.failedRouting(message);
    }

    /**
     * Converts every route into a Journey and then calls the callback once with the whole list; a
     * JSONException in any route aborts the list and propagates to onResponse, which reports it as
     * a failure instead.
     */
    public static void notifySuccess(OnlineJourneyLoader loader, final JSONArray jsonRoutes) throws JSONException {
        AppLogger.debug(TAG, "notifySuccess [" + jsonRoutes.toString() + "]");
        if (loader.callback == null) {
            return;
        }
        // create journeys from the online results and pass to callback
        ArrayList<Journey> journeys = new ArrayList<>();
        for (int i = 0; i < jsonRoutes.length(); i++) {

            JSONObject jsonJourney = jsonRoutes.getJSONObject(i);
            TransitNetwork trainNetwork = loader.routeSettings;
            Cluster fromCluster = loader.fromCluster;
            Cluster toCluster = loader.toCluster;
            JourneyWriter writer = new JourneyWriter();
            // Re-parsing makes a separate copy, so the leg edits below change this copy and not
            // jsonRoutes.
            JSONObject source = new JSONObject(jsonJourney.toString());
            // journeyJson is built from scratch, so only the keys put below reach the Journey.
            JSONObject journeyJson = new JSONObject();

            // analytics parameters describing the request
            Bundle bundle = new Bundle();
            bundle.putString("start_cluster", fromCluster.clusterId);
            bundle.putString("end_cluster", toCluster.clusterId);
            // Records the device's current time formatted in GMT, e.g. a clock at 09:05 in UTC-5
            // is logged as 14:05; a formatting failure is only printed and the key is left out.
            try {
                DateFormat timeFormat = DateFormat.getTimeInstance();
                timeFormat.setTimeZone(new SimpleTimeZone(0, "GMT"));
                String machineTime = timeFormat.format(Calendar.getInstance().getTime());
                bundle.putString("time", machineTime);
                AppLogger.debug(JourneyWriter.tag, "analytics date is [" + machineTime + "]");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // total the durations of all the legs
            JSONArray legs = source.getJSONArray("leg_list");
            // Leg durations are summed in milliseconds, and a leg without an integer duration
            // throws JSONException; duration_travelling divides by 60 then by 1000, e.g. 754000 ms
            // gives 12 minutes, truncated.
            int totalDuration = 0;
            for (int legIndex = 0; legIndex < legs.length(); legIndex++) {
                totalDuration += legs.getJSONObject(legIndex).getInt("duration");
            }
            journeyJson.put("duration_travelling", totalDuration / 60 / 1000);

            // The overall span runs from the first leg's start to the last leg's end, so waits
            // between legs are included; with no legs, neither duration_mins nor duration is set.
            if (legs.length() > 0) {
                try {
                    JSONObject start = legs.getJSONObject(0).getJSONObject("start");
                    JSONObject end = legs.getJSONObject(legs.length() - 1).getJSONObject("end");
                    // This event is logged for every journey that has legs, before any time is
                    // checked.
                    AnalyticsManager.getInstance().logEventToFirebase("WARNING_invalid_journey_machine_time", bundle);
                    // time_timezone is preferred; plain time is used only when time_timezone is
                    // absent, and start_cluster or end_cluster is logged when that happens. If
                    // neither key exists, parsing fails and the fallback applies.
                    String startTime = start.optString("time_timezone");
                    if (!start.has("time_timezone") && start.has("time")) {
                        AnalyticsManager.getInstance().logEventToFirebase("start_cluster", bundle);
                        startTime = start.optString("time");
                    }
                    String endTime = end.optString("time_timezone");
                    if (!end.has("time_timezone") && end.has("time")) {
                        AnalyticsManager.getInstance().logEventToFirebase("end_cluster", bundle);
                        endTime = end.optString("time");
                    }
                    SimpleDateFormat dateFormat = Journey.isoFormat;
                    Date startDate = dateFormat.parse(startTime);
                    Date endDate = dateFormat.parse(endTime);
                    // Minutes are the absolute difference truncated, e.g. 10:00:00 to 10:12:45 is
                    // 765000 ms, giving 12.
                    long minutes = Math.abs(endDate.getTime() - startDate.getTime()) / 60000L;
                    AppLogger.debug(JourneyWriter.tag, "Leg duration is " + (endDate.getTime() - startDate.getTime()));
                    // a journey of between 30 seconds and a minute counts as one minute
                    if (endDate.getTime() - startDate.getTime() > 30000L
                            && endDate.getTime() - startDate.getTime() < 60000L) {
                        // For example, 45000 ms would truncate to 0 but becomes 1 here, while
                        // exactly 30000 ms or less stays 0.
                        minutes = 1L;
                    }
                    journeyJson.put("duration_mins", minutes);
                    // duration holds the absolute span in milliseconds, unlike duration_mins.
                    journeyJson.put("duration", Math.abs(endDate.getTime() - startDate.getTime()));
                } catch (Exception e) {
                    // Reached both for unparsable times and for a first or last leg missing its
                    // start or end object.
                    e.printStackTrace();
                    // fall back to the summed leg durations
                    journeyJson.put("duration_mins", totalDuration / 60000);
                    // For example, summed legs of 754000 ms give duration_mins 12 and duration
                    // 754000.
                    journeyJson.put("duration", totalDuration);
                }
            }

            // legList keeps only non-WAIT legs, and waitTime carries the latest WAIT leg's
            // milliseconds forward to the next kept leg.
            JSONArray legList = new JSONArray();
            int waitTime = 0;
            for (int legIndex = 0; legIndex < legs.length(); legIndex++) {
                JSONObject leg = legs.getJSONObject(legIndex);
                // carry the time of a skipped wait leg over to this leg
                if (waitTime != 0) {
                    AppLogger.debug(JourneyWriter.tag, "adding a wait [" + waitTime + "] to next leg");
                    leg.put("has_wait", true);
                    // The wait is stored in whole minutes, e.g. 150000 ms becomes 2. A trailing
                    // WAIT leg has no following leg, so its time is dropped; of two WAIT legs in a
                    // row, only the second's time survives.
                    leg.put("internal_wait_time", waitTime / 60000);
                    waitTime = 0;
                }
                // WALK legs are kept without any stop rebuild; every other non-WAIT mode goes
                // through the intermediate stop processing.
                String mode = legs.getJSONObject(legIndex).optString("mode");
                if (!mode.equals("WAIT")) {
                    if (!mode.equals("WALK")) {
                        JSONArray stops = leg.optJSONArray("intermediate_stops");
                        JSONArray stopsPlus = leg.optJSONArray("intermediate_stops_plus");
                        // An existing intermediate_stops_plus list is preferred over
                        // intermediate_stops, and it is overwritten with the rebuilt chain below.
                        if (stopsPlus != null) {
                            stops = stopsPlus;
                        }
                        JSONArray linkedStops = new JSONArray();
                        if (stops != null) {
                            AppLogger.debug(JourneyWriter.tag,
                                    "intermediate stop processing start [" + stops.toString() + "]");
                            // For each stop, appendIntermediateStops gets the current code first
                            // and the previous code second, and the stop itself is then appended,
                            // so each stop follows whatever the writer adds for that gap.
                            for (int stopIndex = 0; stopIndex < stops.length(); stopIndex++) {
                                JSONObject stop = stops.optJSONObject(stopIndex);
                                String code;
                                if (stop != null) {
                                    code = stop.optString("code");
                                } else {
                                    code = null;
                                }
                                if (code != null) {
                                    // the previous stop is the leg start for the first intermediate stop
                                    String prevCode;
                                    if (stopIndex == 0) {
                                        JSONObject legStart = leg.optJSONObject("start");
                                        if (legStart != null) {
                                            prevCode = legStart.optString("code");
                                        } else {
                                            prevCode = null;
                                        }
                                    } else {
                                        JSONObject prevStop = stops.optJSONObject(stopIndex - 1);
                                        if (prevStop != null) {
                                            prevCode = prevStop.optString("code");
                                        } else {
                                            prevCode = null;
                                        }
                                    }
                                    AppLogger.debug(JourneyWriter.tag,
                                            "intermediate stop current[" + code + "] prev[" + prevCode + "]");
                                    // If the leg has no start object, the first stop has no
                                    // previous code and is left out of linkedStops.
                                    if (prevCode != null) {
                                        writer.appendIntermediateStops(trainNetwork, linkedStops, code, prevCode);
                                        linkedStops.put(stop);
                                    }
                                    // link the last intermediate stop to the leg end
                                    if (stopIndex == stops.length() - 1) {
                                        JSONObject legEnd = leg.optJSONObject("end");
                                        String endCode;
                                        if (legEnd != null) {
                                            endCode = legEnd.optString("code");
                                        } else {
                                            endCode = null;
                                        }
                                        if (endCode != null) {
                                            AppLogger.debug(JourneyWriter.tag,
                                                    "intermediate stop final link to end[" + endCode + "] current["
                                                    + code + "]");
                                            writer.appendIntermediateStops(trainNetwork, linkedStops, endCode, code);
                                        }
                                    }
                                }
                            }
                            leg.put("intermediate_stops_plus", linkedStops);
                            AppLogger.debug(JourneyWriter.tag, "intermediate stop processing complete");
                        } else {
                            JSONObject legStart = leg.optJSONObject("start");
                            String startCode;
                            if (legStart != null) {
                                startCode = legStart.optString("code");
                            } else {
                                startCode = null;
                            }
                            JSONObject legEnd = leg.optJSONObject("end");
                            String endCode;
                            if (legEnd != null) {
                                endCode = legEnd.optString("code");
                            } else {
                                endCode = null;
                            }
                            if (endCode != null) {
                                AppLogger.debug(JourneyWriter.tag,
                                        "intermediate stop no intermediates but try to find a link between end["
                                        + endCode + "] start[" + startCode + "]");
                                writer.appendIntermediateStops(trainNetwork, linkedStops, endCode, startCode);
                            }
                            leg.put("intermediate_stops_plus", linkedStops);
                            AppLogger.debug(JourneyWriter.tag, "intermediate stop processing complete");
                        }
                    }
                    legList.put(leg);
                } else {
                    AppLogger.debug(JourneyWriter.tag, "skipping a wait leg");
                    // optInt yields 0 when duration is missing, in which case no wait is attached
                    // to the next leg.
                    waitTime = leg.optInt("duration");
                }
            }
            journeyJson.put("leg_list", legList);

            // The Journey is built from a wrapper holding the reshaped journey, both cluster ids,
            // POI ids where present, and online set to true.
            JSONObject result = new JSONObject();
            result.put("journey", journeyJson);
            result.put("fromcluster", fromCluster.clusterId);
            result.put("tocluster", toCluster.clusterId);
            if (fromCluster.poi != null) {
                result.put("from_poi_id", fromCluster.poi.getId());
            }
            if (toCluster.poi != null) {
                result.put("to_poi_id", toCluster.poi.getId());
            }
            result.put("online", true);
            AppLogger.debug(JourneyWriter.tag, "online result = " + result.toString());
            journeys.add(new Journey(result));
        }

        // Reached only after every route converted, so the callback sees the complete list or, via
        // an exception, nothing.
        loader.callback.successRouting(journeys);
    }

    /**
     * An instance field, so each loader's handler reports through that loader's own callback and
     * stored clusters via OnlineJourneyLoader.this.
     */
    public final Callback responseCallback = new Callback() {

        @Override
        public void onFailure(@NonNull final Call call, @NonNull final IOException e) {
            notifyFailed(OnlineJourneyLoader.this, e.getMessage());
        }

        @Override
        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {

            if (response.isSuccessful() && response.body() != null) {
                // response was successful so parse the returned journeys
                String result = response.body().string();
                AppLogger.debug(TAG, "response is " + result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing msptl_response, server_response or journey_list level, or an empty
                    // list, falls through to the "no journeys found" failure.
                    if (jsonObject.has("msptl_response")) {
                        JSONObject resp = jsonObject.getJSONObject("msptl_response");
                        if (resp.has("server_response")) {
                            JSONObject serverResp = resp.getJSONObject("server_response");
                            if (serverResp.has("journey_list")) {
                                JSONArray routes = serverResp.getJSONArray("journey_list");
                                if (routes.length() > 0) {
                                    // if there is an error code then notify the failure, if the response json
                                    // array doesn't contain an error then parse the routes
                                    if (routes.getJSONObject(0).has("error_code")) {
                                        notifyFailed(OnlineJourneyLoader.this, routes.getJSONObject(0).optString("error_msg"));
                                        return;
                                    } else {
                                        notifySuccess(OnlineJourneyLoader.this, routes);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Covers JSONException from parsing the reply and from notifySuccess alike,
                    // reporting the exception message as the failure.
                    e.printStackTrace();
                    notifyFailed(OnlineJourneyLoader.this, e.getMessage());
                    return;
                }

                notifyFailed(OnlineJourneyLoader.this, "no journeys found");
                return;
            }

            // Reached for non-2xx responses and for successful ones without a body; the failure
            // carries the HTTP reason phrase, e.g. "Not Found" for a 404.
            AppLogger.debug(TAG, "onResponse id = " + call.request().tag() + ", not successful: " + response.code());

            String message;
            message = response.message();
            // call the notification of failure
            notifyFailed(OnlineJourneyLoader.this, message);
        }
    };

}
