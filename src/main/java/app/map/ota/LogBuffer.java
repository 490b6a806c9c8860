package app.map.ota;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.logging.AppLogger;

/**
 * In-memory record of what the map data work did (install, update, the map page), with its errors apart,
 * shown on the debug screen and sent from it.
 */
public class LogBuffer {
    public static final String TAG = "LogBuffer";
    public static final ArrayList<String> entries = new ArrayList<>();
    public static final ArrayList<String> errors = new ArrayList<>();

    private static String stamp(String line) {
        return "[" + new SimpleDateFormat("HH:mm:ss.SSS", Locale.ENGLISH).format(new Date()) + "] " + line;
    }

    public static synchronized void log(String message) {
        AppLogger.debug(TAG, message);
        entries.add(stamp(message));
    }

    public static synchronized void log(String tag, String message) {
        debug(tag, message);
    }

    public static synchronized void debug(String tag, String message) {
        AppLogger.debug(tag, message);
        entries.add(stamp("(" + tag + ") " + message));
    }

    public static synchronized void error(String tag, String message) {
        AppLogger.error(tag, message);
        String line = stamp("(" + tag + ") " + message);
        entries.add(line);
        errors.add(line);
    }

    public static ArrayList<String> getLines() {
        return entries;
    }

    public static ArrayList<String> getErrors() {
        return errors;
    }
}
