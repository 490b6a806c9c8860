/*
 * Wraps android.util.Log so that debug and error output is dropped while the static silent flag is
 * true, its starting value.
 */
package app.analytics;

import android.util.Log;

public class Logger
{
    public static boolean silent = true;

    public static void debug(String tag, String msg)
    {
        if (!silent) Log.d(tag, msg);
    }

    public static void error(String tag, String msg)
    {
        if (!silent) Log.e(tag, msg);
    }
}
