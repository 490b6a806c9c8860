/*
 * Fetches remote config on demand. It registers the debug fragment as an EventBus listener, then
 * starts a fetch with a completion listener and a failure listener, both built around the
 * EventBus.
 */
package app.about;

import android.view.View;

import app.config.EventBus;
import app.config.FetchCompleteListener;
import app.config.FetchFailureListener;

public final class FetchConfigClickListener implements View.OnClickListener {
    public final DebugFragment fragment;

    @Override
    public final void onClick(View view) {
        DebugFragment debugFragment = this.fragment;
        // The fragment is added before the fetch starts, so it is already listed before either
        // fetch callback can run.
        EventBus.getInstance().listeners.add(debugFragment);
        EventBus eventBus = EventBus.getInstance();
        // fetch the remote config with a minimum fetch interval of 5 seconds
        eventBus.remoteConfig.fetch(5L)
                .addOnCompleteListener(new FetchCompleteListener(eventBus)).addOnFailureListener(new FetchFailureListener(eventBus));
    }

    public FetchConfigClickListener(DebugFragment debugFragment) {
        this.fragment = debugFragment;
    }
}
