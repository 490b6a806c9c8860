package app.map.ota;

public interface ActionCallback {
    /** Logs an action the user took on the map (an analytics event name). */
    void logEvent(String event);
}
