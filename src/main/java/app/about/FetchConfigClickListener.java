package app.about;

import android.view.View;

import config.EventBus;
import config.FetchCompleteListener;
import config.FetchFailureListener;

public final class FetchConfigClickListener implements View.OnClickListener {
    public final DebugFragment fragment;

    @Override
    public final void onClick(View view) {
        DebugFragment debugFragment = this.fragment;
        EventBus.getInstance().listeners.add(debugFragment);
        EventBus eventBus = EventBus.getInstance();
        h.i.d.z.r.k_2 fetchHandler = eventBus.remoteConfig.g;
        // fetch the remote config with a minimum fetch interval of 5 seconds
        fetchHandler.f.b().continueWithTask(fetchHandler.c, new h.i.d.z.r.g_2(fetchHandler, 5L)).onSuccessTask(h.i.d.z.g_2.a)
                .addOnCompleteListener(new FetchCompleteListener(eventBus)).addOnFailureListener(new FetchFailureListener(eventBus));
    }

    public FetchConfigClickListener(DebugFragment debugFragment) {
        this.fragment = debugFragment;
    }
}
