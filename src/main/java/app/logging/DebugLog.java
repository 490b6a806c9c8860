package app.logging;

/**
 * Debug logging of the map loaders and the push module, on top of AppLogger; silent unless enabled.
 */
public class DebugLog {
    public static boolean enabled;

    public static void d(String tag, String message) {
        if (enabled) {
            AppLogger.debug(tag, message);
        }
    }

    public static void debug(String tag, String message) {
        d(tag, message);
    }

    public static void info(String tag, String message) {
        d(tag, message);
    }

    public static void warn(String tag, String message) {
        if (enabled) {
            AppLogger.error(tag, message);
        }
    }

    public static void e(String tag, String message) {
        warn(tag, message);
    }

    public static void debugAndRecord(String tag, String message) {
        AppLogger.debugAndRecord(tag, message);
    }
}
