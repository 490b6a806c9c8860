package app.config;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * A remote config fetch asked for on demand failed: the values in use stay.
 */
public final class FetchFailureListener implements OnFailureListener {
    public final EventBus eventBus;

    public FetchFailureListener(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        EventBus.log("fetch failed [" + e.getMessage() + "]");
    }
}
