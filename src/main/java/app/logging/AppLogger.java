/*
 * Static logging front end. Logcat output is gated by debugEnabled and Crashlytics logging by
 * crashlyticsEnabled, and both default to false. debugAndRecord and breadcrumb append a
 * timestamped line to LogBuffer.entries whatever the flags are. Both error methods add to
 * logHistory whatever the flags are.
 */
package app.logging;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.map.ota.LogBuffer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Wrapper around logging
 */
public class AppLogger {

        public static boolean crashlyticsEnabled;
        public static boolean debugEnabled;
        /**
         * Filled by error and errorWithException. getLogHistory returns this same list, so callers
         * see later additions and can change it.
         */
        public static ArrayList<String> logHistory = new ArrayList<>();

        /**
         * Formats only the time of day with milliseconds, such as 14:03:27.045.
         */
        public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.ENGLISH);

        public static void verbose(String tag, String message) {
            if (debugEnabled) {
                Log.v(tag, message);
            }
        }

        public static void debug(String tag, String message) {
            if (debugEnabled) {
                Log.d(tag, message);
            }
        }

        public static void debugAndRecord(String tag, String message) {
            debug(tag, message);

            String currentTime = timeFormat.format(Calendar.getInstance().getTime());
            // An entry looks like "[14:03:27.045] (Tag) message" and is stored even when
            // debugEnabled is false.
            LogBuffer.entries.add("[" + currentTime + "] (" + tag + ") " + message);
        }

        public static void warn(String tag, String message) {
            if (debugEnabled) {
                Log.w(tag, message);
            }
        }

        /** A step worth keeping: recorded like debugAndRecord, and left in the Crashlytics log when that is on. */
        public static void breadcrumb(String tag, String message) {
            debugAndRecord(tag, message);

            if (crashlyticsEnabled) {
                // The b prefix marks breadcrumbs in the Crashlytics log, and error methods use e.
                FirebaseCrashlytics.getInstance().log("b[" + tag + "] " + message);
            }
        }

        public static void error(String tag, String message) {
            // Only the tag and message are kept here, with no time and no exception.
            logHistory.add("[" + tag + "] " + message);

            if (debugEnabled) {
                Log.e(tag, message);
            }

            if (crashlyticsEnabled) {
                FirebaseCrashlytics.getInstance().log("e[" + tag + "] " + message);
            }
        }

        public static void errorWithException(String tag, String message, Exception e) {
            logHistory.add("[" + tag + "] " + message);

            if (debugEnabled) {
                Log.e(tag, message);
                // The stack trace goes to standard error only when debugging is on. With
                // Crashlytics on, the exception is also recorded there as a non-fatal report.
                e.printStackTrace();
            }

            if (crashlyticsEnabled) {
                FirebaseCrashlytics.getInstance().log("e[" + tag + "] " + message);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        public static ArrayList<String> getLogHistory() {
            return logHistory;
        }

}
