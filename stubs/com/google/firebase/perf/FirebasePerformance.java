// Stand-in for Firebase Performance (not served here): traces are timed locally and kept, not uploaded.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

import java.util.ArrayList;
import java.util.List;

public class FirebasePerformance {
    private static FirebasePerformance instance;

    public final List<Trace> traces = new ArrayList<>();
    /** Collection forced on or off by the app; null follows the data collection default (on). */
    public Boolean performanceCollectionForceEnabled;

    public static synchronized FirebasePerformance getInstance() {
        if (instance == null) {
            instance = new FirebasePerformance();
        }
        return instance;
    }

    public static Trace startTrace(String name) {
        Trace trace = getInstance().newTrace(name);
        trace.start();
        return trace;
    }

    public boolean isPerformanceCollectionEnabled() {
        return performanceCollectionForceEnabled == null || performanceCollectionForceEnabled;
    }

    public Trace newTrace(String name) {
        Trace trace = new Trace(name);
        traces.add(trace);
        return trace;
    }
}
