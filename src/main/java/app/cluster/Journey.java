/*
 * Wraps a journey-planner JSON result whose legs sit in the "journey.leg_list" array. Each getLeg
 * call builds a fresh Leg around one array element, so nothing is cached and every accessor
 * re-reads the JSON. Departure and arrival come from the first and last leg's "start" and "end"
 * objects: their "time_timezone" strings are parsed with the shared ISO pattern and shown as
 * "HH:mm" or "h:mma" according to the device's 24-hour setting. Stop names may be replaced by a
 * translation from the Translator singleton or by a "visiblename" field, and leg end names may go
 * through a TransitNetwork cluster lookup.
 */
package app.cluster;

import android.content.Context;
import android.text.format.DateFormat;

import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.core.AppUtils;
import app.journey.TransitNetwork;
import app.logging.AppLogger;
import org.json.JSONArray;
import org.json.JSONObject;

public class Journey {
    public final JSONObject json;
    public static final String tag = "l";
    /**
     * Parses strings of the form yyyy-MM-ddTHH:mm:ss with no zone suffix. Locale.ROOT keeps
     * parsing independent of the device locale, and because the field is static every Journey and
     * Leg shares this one formatter.
     */
    public final static SimpleDateFormat isoFormat = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT);
    /**
     * Both display formats use the default locale as it was when the class loaded; for 21:05
     * timeFormat gives "21:05" and ampmFormat gives "9:05PM" in an English locale.
     */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    public static final SimpleDateFormat ampmFormat = new SimpleDateFormat("h:mma", Locale.getDefault());

    public Journey(JSONObject json) {
        this.json = json;
    }

    /**
     * Returns an empty string when there are no legs. Otherwise it formats the last leg's end
     * time, and if that time is missing or cannot be parsed it falls back to Leg.getEndTimeText,
     * which returns an empty string in that case.
     */
    public String getArrivalTimeText(Context context) {
        if (this.getLegCount() == 0) {
            return "";
        } else {
            Date date = getLeg(this.getLegCount() - 1).getEndTime();
            if (date != null) {
                try {
                    String appTag = AppUtils.TAG;
                    // Follows the user's system 24-hour setting; if formatting throws, the trace
                    // is printed and control falls through to the leg's own text.
                    if (DateFormat.is24HourFormat(context)) {
                        return timeFormat.format(date);
                    } else {
                        return ampmFormat.format(date);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return getLeg(this.getLegCount() - 1).getEndTimeText(context);
        }
    }

    /**
     * Returns display names of the stops between the ends of leg i, or an empty array when the leg
     * has no "intermediate_stops" array. When the Translator's language matches the device, "name"
     * is translated (and kept as is when no translation exists); otherwise "visiblename" wins if
     * present. Entries that are not JSON objects stay null, so result indexes line up with the
     * JSON array.
     */
    public String[] getIntermediateStops(int i) {
        JSONObject leg = getLegList().optJSONObject(i);
        if (leg.optJSONArray("intermediate_stops") == null) {
            return new String[0];
        } else {
            String[] stops = new String[leg.optJSONArray("intermediate_stops").length()];
            for (int j=0; j<leg.optJSONArray("intermediate_stops").length(); j++) {
                JSONObject stop = leg.optJSONArray("intermediate_stops").optJSONObject(j);
                if (stop != null) {
                    String name = stop.optString("name");
                    if (Translator.getInstance().isDeviceLanguage()) {
                        name = Translator.getInstance().translate(name);
                    } else if (stop.has("visiblename")) {
                        name = stop.optString("visiblename");
                    }
                    stops[j] = name;
                }
            }
            return stops;
        }
    }

    /**
     * Prefers "journey.duration_mins", read as a string and parsed. Otherwise "journey.duration"
     * is taken as milliseconds and divided by 60000 with integer division, so 5400000 gives 90 and
     * 150000 gives 2. Returns 0 when neither key exists; a non-integer value makes Integer.valueOf
     * throw NumberFormatException.
     */
    public int getDurationMins() {
        if (this.json.optJSONObject("journey") != null && this.json.optJSONObject("journey").has("duration_mins")) {
            return (this.json.optJSONObject("journey") != null && this.json.optJSONObject("journey").has("duration_mins")) ? Integer.valueOf(this.json.optJSONObject("journey").optString("duration_mins", "0")) : 0;
        } else {
            if (this.json.optJSONObject("journey") != null && this.json.optJSONObject("journey").has("duration")) {
                return Integer.valueOf(this.json.optJSONObject("journey").optString("duration", "0")) / 60000;
            } else {
                return 0;
            }
        }
    }

    /**
     * An index outside the list yields a Leg whose json is null, because optJSONObject returns
     * null there.
     */
    public Leg getLeg(int i) {
        JSONArray legList = getLegList();
        return new Leg(legList.optJSONObject(i));
    }

    /**
     * Returns 0 when json is null or "journey" or "leg_list" is absent; the other methods check
     * this count before calling getLeg.
     */
    public int getLegCount() {
        if (this.json != null && this.json.has("journey") && this.json.optJSONObject("journey").has("leg_list")) {
            return this.json.optJSONObject("journey").optJSONArray("leg_list").length();
        } else {
            return 0;
        }
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Two journeys are equal only when their JSON serialises to the same text, so identical
        // content in a different key order compares as unequal.
        if ( obj instanceof Journey) {
            Journey other = (Journey)obj;
            return this.json.toString().equals(other.json.toString());
        }
        return false;
    }

    /**
     * Returns the "json.journey.leg_list" json object.  If this doesn't exist, return an empty
     * json array
     */
    public JSONArray getLegList() {
        JSONObject json = this.json;
        if (json.has("journey") && json.optJSONObject("journey").has("leg_list")) {
            return json.optJSONObject("journey").optJSONArray("leg_list");
        } else {
            // The empty array is new on each call and is not attached to json, so adding to it
            // changes nothing in the journey.
            return new JSONArray();
        }
    }

    /**
     * Returns null when there are no legs or when the first leg's start time is missing or cannot
     * be parsed.
     */
    public Date getDepartureTime() {
        if (this.getLegCount() == 0) {
            return null;
        } else {
            return getLeg(0).getStartTime();
        }
    }

    /**
     * Works like getArrivalTimeText, but uses the first leg's start time and falls back to that
     * leg's getStartTimeText.
     */
    public String getDepartureTimeText(Context context) {
        if (this.getLegCount() == 0) {
            return "";
        } else {
            Date date = getLeg(0).getStartTime();
            if (date != null) {
                try {
                    String appTag = AppUtils.TAG;
                    if (DateFormat.is24HourFormat(context)) {
                        return timeFormat.format(date);
                    } else {
                        return ampmFormat.format(date);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return getLeg(0).getStartTimeText(context);
        }
    }

    /**
     * Any "failed" key makes the journey invalid whatever its value; a journey is valid only with
     * a non-empty "journey.leg_list" array.
     */
    public boolean isValid() {
        return this.json != null &&
                !this.json.has("failed") &&
                !this.json.optBoolean("failed", false) &&
                this.json.optJSONObject("journey")!= null &&
                this.json.optJSONObject("journey").optJSONArray("leg_list")!=null &&
                this.json.optJSONObject("journey").optJSONArray("leg_list").length()>0;
    }

    /**
     * Wraps one leg object. The start and end accessors dereference the "start" and "end" objects
     * directly, so those objects must be present.
     */
    public static class Leg {
        public JSONObject json;

        public Leg( JSONObject json) {
            this.json = json;
        }

        public int getDurationMins() {
            // "duration_mins" takes priority; otherwise "duration" milliseconds are divided by
            // 60000, so 150000 gives 2, and with both keys missing the result is 0.
            return json.optInt("duration_mins",json.optInt("duration")/60000);
        }

        /**
         * Returns null when "end.time_timezone" is missing or empty, or when it cannot be parsed.
         */
        public Date getEndTime() {
            String timestr = json.optJSONObject("end").optString("time_timezone","");
            if (timestr.length()>0) {
                try {
                    return isoFormat.parse(timestr);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return null;
        }

        public String getEndCode() {
            return json.optJSONObject("end").optString("code");
        }

        /**
         * Prefers the end's "visiblename"; otherwise it asks the network for a cluster name,
         * passing the end's code and name.
         */
        public String getEndName(TransitNetwork network) {
            JSONObject end = json.optJSONObject("end");
            return end.has("visiblename") ? end.optString("visiblename") : network.getClusterName(
                    end.optString("code"),
                    end.optString("name")
            );
        }

        /**
         * Returns an empty string when the end time is missing or cannot be parsed; otherwise it
         * picks the 24-hour or AM/PM format from the device setting.
         */
        public String getEndTimeText(Context context) {
            String timestr = this.json.optJSONObject("end").optString("time_timezone","");
            if (timestr.length()>0) {
                try {
                    Date date = isoFormat.parse(timestr);
                    if (date != null) {
                        String appTag = AppUtils.TAG;
                        if (DateFormat.is24HourFormat(context)) {
                            return timeFormat.format(date);
                        } else {
                            return ampmFormat.format(date);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return "";
        }

        public String getServiceCode() {
            // Falls back to "WALK" for walking legs that lack "service_code", and to "" for
            // others. isWalk is evaluated even when the key exists, so getServiceOperator's debug
            // logging runs on every call.
            return json.optString("service_code", isWalk() ? "WALK" : "");
        }

        /**
         * Reads "service.operator.code" and returns null when either object is missing; an
         * operator with no "code" gives "". The service object and the result are written to the
         * debug log.
         */
        public final String getServiceOperator() {
            JSONObject serviceObj = json.optJSONObject("service");
            AppLogger.debug(tag, "getServiceOperator json ["+serviceObj+"]");
            if (serviceObj != null) {
                JSONObject operatorObj = serviceObj.optJSONObject("operator");
                if (operatorObj != null) {
                    String operator = operatorObj.optString("code");
                    AppLogger.debug(tag, "getServiceOperator [" + operator + "]");
                    return operator;
                }
            }
            return null;
        }

        public Date getStartTime() {
            String timestr = json.optJSONObject("start").optString("time_timezone","");
            if (timestr.length()>0) {
                try {
                    return isoFormat.parse(timestr);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return null;
        }

        public String getStartCode() {
            return json.optJSONObject("start").optString("code");
        }

        public String getStartName(TransitNetwork network) {
            JSONObject start = json.optJSONObject("start");
            return start.has("visiblename") ? start.optString("visiblename") : network.getClusterName(
                    start.optString("code"),
                    start.optString("name")
            );
        }


        public String getStartTimeText(Context context) {
            String timestr = this.json.optJSONObject("start").optString("time_timezone","");
            if (timestr.length()>0) {
                try {
                    Date date = isoFormat.parse(timestr);
                    if (date != null) {
                        String appTag = AppUtils.TAG;
                        if (DateFormat.is24HourFormat(context)) {
                            return timeFormat.format(date);
                        } else {
                            return ampmFormat.format(date);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return "";
        }

        /**
         * True only for legs whose mode is not "WALK" but whose operator code is "WALK"; isWalk
         * accepts either condition.
         */
        public boolean isTransitToWalk() {
            return !"WALK".equals(this.json.optString("mode")) && "WALK".equals(getServiceOperator());
        }

        public boolean isWalk() {
            return "WALK".equals(this.json.optString("mode")) || "WALK".equals(getServiceOperator());
        }
    }
}
