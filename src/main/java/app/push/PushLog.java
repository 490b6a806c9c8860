package app.push;

import app.logging.DebugLog;

/**
 * Logging of the push registration, on top of DebugLog (silent unless DebugLog is enabled).
 */
public class PushLog {
    public static void debug(String tag, String message) {
        DebugLog.d(tag, message);
    }

    public static void error(String tag, String message) {
        DebugLog.e(tag, message);
    }
}
