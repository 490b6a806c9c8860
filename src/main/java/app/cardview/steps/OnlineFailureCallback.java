/*
 * Callback for the online route request: the string "OK" ends it quietly, and any other value,
 * null included, logs and makes the fragment show its online failure state.
 */
package app.cardview.steps;

import app.logging.AppLogger;
import app.recents.RouteViewModel;

public final class OnlineFailureCallback implements RouteViewModel.RouteCallback {
    public final JourneyResultFragment fragment;

    public OnlineFailureCallback(JourneyResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(String str) {
        JourneyResultFragment fragment = this.fragment;
        if ("OK".equals(str)) {
            // the journeys reach the card through the route list
            return;
        }
        AppLogger.debug(JourneyResultFragment.TAG, "online failed");
        fragment.showOnlineFailure();
    }
}
