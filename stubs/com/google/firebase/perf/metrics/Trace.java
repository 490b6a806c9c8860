// Stand-in for a Firebase Performance trace (not served here): start and stop times and attributes, kept locally.
package com.google.firebase.perf.metrics;

import java.util.HashMap;
import java.util.Map;

public class Trace {
    public final String name;
    public final Map<String, String> attributes = new HashMap<>();
    public long startTime;
    public long stopTime;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public void stop() {
        stopTime = System.currentTimeMillis();
    }

    public void putAttribute(String key, String value) {
        attributes.put(key, value);
    }
}
