// Stand-in for the Flurry analytics SDK (not served here): a session started with its key, events kept in memory.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
    public static String apiKey;
    public static final List<String> events = new ArrayList<>();

    public static void logEvent(String name, Map<String, String> params) {
        if (apiKey != null) {
            events.add(name);
        }
    }

    public static class Builder {
        public Builder withLogEnabled(boolean enabled) {
            return this;
        }

        public void build(Context context, String key) {
            apiKey = key;
        }
    }
}
