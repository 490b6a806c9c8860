package app.config;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * End of a remote config fetch asked for on demand: activates the fetched values and tells the listeners.
 */
public final class FetchCompleteListener implements OnCompleteListener<Void> {
    public final EventBus eventBus;

    public FetchCompleteListener(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    @Override
    public void onComplete(@NonNull Task<Void> task) {
        if (task.isSuccessful()) {
            eventBus.remoteConfig.activate();
            eventBus.onFetched();
        }
    }
}
