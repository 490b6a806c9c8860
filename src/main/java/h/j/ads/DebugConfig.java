package h.j.ads;

public class DebugConfig {

    /**
     * Enables test mode for ads and turns on logging.
     */
    public static void enableTestMode() {
        AdConfig.testMode = true;
        AdLog.disabled = false;
    }
}
