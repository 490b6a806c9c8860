/*
 * Process-wide, lazily created flags shared by the campaign code. Paused and blocked stop a loaded
 * interstitial from showing, blocked also stops new requests, and suppressed skips one check.
 */
package h.j.ads;

import java.util.ArrayList;

public class CampaignState {

    public static final String TAG = "n";

    public static CampaignState instance;

    public boolean paused = false;

    public boolean blocked = false;

    public boolean suppressed = false;

    /** the app was opened through one of its deep links */
    public boolean openedFromDeepLink = false;

    public final ArrayList<StateListener> listeners = new ArrayList<>();

    // Singleton pattern
    public static CampaignState getInstance() {
        if (instance == null) {
            instance = new CampaignState();
        }
        return instance;
    }

    public interface StateListener {
        void onStateChanged();
    }
}
