/*
 * Gates debug and info logging behind one static switch, so nothing reaches Logcat while disabled
 * stays true.
 */
package h.j.ads;

import android.util.Log;

public class AdLog {

    public static boolean disabled = true;

    public static void debug(String tag, String message) {
        if(!disabled) {
            Log.d(tag, message);
        }
    }

    public static void info(String tag, String message) {
        if(!disabled) {
            Log.i(tag, message);
        }
    }
}
