package app.cluster;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import app.journey.TransitNetwork;
import app.logging.AppLogger;
import uk.co.mxdata.washingtonmetro.R;

/**
 * Wraps one departure's JSON together with the scheduled time and service date it is shown
 * against. Times are HH:mm:ss strings that carry no date.
 */
public class Departure {
    // ── Static fields ─────────────────────────────────────────────────────────────────

    public static final String TAG = "f";

    // ── Fields ────────────────────────────────────────────────────────────────────────

    public final JSONObject json;  // this departure's JSON data
    public final String scheduledTime;     // scheduled departure time string (HH:mm:ss)
    public final String serviceDate;       // service date (yyyy-MM-dd)

    /**
     * Departure constructor.
     *
     * @param json          Full departure JSON object.
     * @param scheduledTime Scheduled time string (HH:mm:ss).
     * @param serviceDate   Service date string (yyyy-MM-dd).
     */
    public Departure(final JSONObject json, final String scheduledTime, final String serviceDate) {
        this.json = json;
        this.scheduledTime = scheduledTime;
        this.serviceDate = serviceDate;
    }

    /**
     * Returns a human-readable tomorrow/day-of-week label when the departure's date is
     * after the service date.
     *
     * <p>Returns an empty string for same-day departures, the localised "tomorrow" string
     * for the next day, or the full day name (e.g. "Saturday") for further-out dates.</p>
     *
     * @param context Context for retrieving localised strings.
     * @return A day-label string, or empty string if the date is not after the service date.
     */
    public String getDisplayDate(final Context context) {
        try {
            AppLogger.debug(TAG, "getDepartureDisplayDate [" + serviceDate + "]");

            // Both dates parse to midnight in the default time zone, so after() compares whole
            // days. A parse failure, or a null service date, ends up in the catch and yields "".
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            final Date serviceDateInstance = sdf.parse(serviceDate);
            // A departure without a date field counts as same-day.
            if (json.optString("date").length() > 0) {
                final Date departureDate = sdf.parse(json.optString("date"));

                if (departureDate.after(serviceDateInstance)) {

                    // "Tomorrow" comes from the device clock, not from the service date.
                    final Date now = new Date();

                    final Calendar calendar = Calendar.getInstance();
                    calendar.setTime(now);
                    calendar.add(Calendar.DATE, 1);
                    // Formatting and then reparsing drops the time of day, so the result can equal
                    // a parsed date-only value.
                    final Date tomorrow = sdf.parse(sdf.format(calendar.getTime()));

                    if (departureDate.equals(tomorrow)) {
                        return context.getString(R.string.tomorrrow);
                    } else {
                        // The day name follows the device locale.
                        return new SimpleDateFormat("EEEE", Locale.getDefault()).format(departureDate);
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }


    /**
     * Formats the gap between scheduledTime and the best available time as "due now" (under 2
     * minutes), minutes, or hours and minutes. Returns "" if either time fails to parse.
     */
    public String getDisplayTime(final Context context) {
        try {
            final DateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            final Date scheduledJava = df.parse(scheduledTime);
            final Date serviceJava = df.parse(getEstimatedOrScheduledTime());

            final boolean showAbsoluteTime;
            // A departure on a later day always shows clock time instead of a gap.
            if (!getDisplayDate(context).equals("")) {
                showAbsoluteTime = true;
            } else {
                boolean over6Hours = false;
                try {
                    final DateFormat df2 = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                    final Date scheduledJava2 = df2.parse(scheduledTime);
                    final Date serviceJava2 = df2.parse(getEstimatedOrScheduledTime());

                    // Whole minutes, truncated. Because the times carry no date, 23:50:00 against
                    // 00:10:00 counts as 1420 minutes, so clock time is shown.
                    final long diff = Math.abs(serviceJava2.getTime() - scheduledJava2.getTime()) / 1000 / 60;

                    over6Hours = (diff >= 360);
                } catch (final Exception ex) {
                    ex.printStackTrace();
                }

                showAbsoluteTime = over6Hours;
            }


            if (showAbsoluteTime) {
                final DateFormat df2 = new SimpleDateFormat("HH:mm", Locale.getDefault());
                // parse(String) reads only the leading hours and minutes, so the seconds are
                // ignored. E.g. 14:05:30 becomes 14:05.
                final Date serviceJava2 = df2.parse(getEstimatedOrScheduledTime());
                if (serviceJava2 != null) {
                    return df2.format(serviceJava2);
                }
            }

            // Because of abs, a best time earlier than scheduledTime gives the same result as one
            // later by the same amount.
            final long diff = Math.abs(serviceJava.getTime() - scheduledJava.getTime()) / 1000 / 60;

            String displayTime;

            if (diff < 2) {
                displayTime = context.getString(R.string.due_now);
            } else if (diff >= 60) {
                // E.g. 135 minutes gives 2 hours and 15 mins.
                final int hours = (int) (diff / 60);
                final int mins = (int) (diff - (hours * 60));
                displayTime = context.getString(R.string.x_hours_x_mins, hours, mins);
            } else {
                displayTime = context.getString(R.string.x_mins, diff);
            }

            return displayTime;
        } catch (final ParseException ex) {
            ex.printStackTrace();
        }

        // Fallback in case of a parse error.
        return "";
    }

    /**
     * Returns the estimated departure time if available, otherwise the scheduled time.
     *
     * @return The best available time string (ETD if present, else STD).
     */
    public final String getEstimatedOrScheduledTime() {
        // An absent or empty etd falls back to std. The result is "" if std is also absent.
        if (json.optString("etd").length() == 0) {
            return json.optString("std");
        }
        return json.optString("etd");
    }

    /**
     * Returns the GTFS direction code from the {@code service_direction_group} sub-object.
     *
     * @return GTFS direction group code string.
     */
    public String getDirectionGtfsCode() {
        final JSONObject group = json.optJSONObject("service_direction_group");
        return group == null ? "" : group.optString("gtfs_code");
    }

    /**
     * Returns the absolute number of milliseconds between the scheduled and estimated times,
     * used as the sort key in {@link DepartureTimeComparator}.
     *
     * @return Absolute difference in milliseconds, or 0 on parse error.
     */
    public long getWaitMillis() {
        try {
            final DateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            final Date scheduledJava = df.parse(scheduledTime);
            final Date serviceJava = df.parse(getEstimatedOrScheduledTime());

            return Math.abs(serviceJava.getTime() - scheduledJava.getTime());
        } catch (final ParseException ex) {
            ex.printStackTrace();
        }


        return 0;
    }

    /**
     * Finds the route (service) whose code matches the {@code "service"} field of
     * this departure within the supplied JSONArray of {@link TransitNetwork.Service} objects.
     *
     * <p>If the {@code "service"} value contains a colon the portion before the colon is used
     * as the code.</p>
     *
     * @param services {@link JSONArray} of route JSON objects to search.
     * @param network  Network used as fallback lookup.
     * @return The matching {@link TransitNetwork.Service}, otherwise the network's service for the code.
     */
    public TransitNetwork.Service findRoute(final JSONArray services, final TransitNetwork network) {
        // Extract the service code, stripping any colon suffix.
        String code = json.optString("service");
        // E.g. "A:3" becomes "A". A code with no colon is used whole.
        if (code.contains(":")) {
            code = code.substring(0, code.indexOf(':'));
        }

        if (services != null) {
            for (int q = 0; q < services.length(); q++) {
                // Builds a Service from each entry on every call. The first entry whose code
                // matches wins.
                final TransitNetwork.Service r = new TransitNetwork.Service(services.optJSONObject(q));

                if (code.equals(r.code)) {
                    return r;
                }
            }
        }

        return network.getServiceFromCode(code);
    }
}
