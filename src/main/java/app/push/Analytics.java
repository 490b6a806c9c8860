/*
 * Sends named events with a Bundle payload to Firebase through the analytics manager. When handler
 * is set, the event is logged at once. Otherwise reflection checks that the manager class is
 * present, Firebase is initialised with ctx if it is not yet initialised and ctx is not null, and
 * the event is logged only after initialisation succeeded; in any other case it is dropped without
 * error.
 */
package app.push;

import android.content.Context;
import android.os.Bundle;

import com.melvovio.analytics.AnalyticsManager;

public class Analytics {
    public static PushObserver handler;
    public static final String tag = "a";

    public Analytics() {
    }

    public static void logEvent(Context ctx, String event, Bundle payload) {
        if (handler != null) {
            AnalyticsManager.getInstance().logEventToFirebase(event, payload);
        } else {
            PushLog.debug(tag, "Handler null, try to call directly");

            boolean available;
            try{
                Class.forName( "com.melvovio.analytics.AnalyticsManager" );
                available = true;
            } catch( ClassNotFoundException e ){
                available = false;
            }
            if (available) {
                if (!AnalyticsManager.getInstance().isFirebaseInitialised() && ctx != null) {
                    AnalyticsManager.getInstance().initFirebase(ctx);
                }

                if (AnalyticsManager.getInstance().isFirebaseInitialised()) {
                    AnalyticsManager.getInstance().logEventToFirebase(event, payload);
                }
            }
        }
    }
}
