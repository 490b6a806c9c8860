package app.perf;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

/**
 * Starts a named performance trace; the caller stops it.
 */
public class PerformanceTracer {
    public static Trace startTrace(String name) {
        return FirebasePerformance.startTrace(name);
    }
}
