/*
 * Observes any LiveData change and reruns deep-link loading with the path segments and activity
 * captured when it was built.
 */
package app.home.ui;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import java.util.List;

/**
 * Class created for consumption of deep link
 */
public final class DeepLinkSegmentsObserver implements Observer {
    public final DeepLinkHandler deepLinkHandler;
    public final List segments;
    public final AppCompatActivity activity;

    public DeepLinkSegmentsObserver(DeepLinkHandler deepLinkHandler, List segments, AppCompatActivity activity) {
        this.deepLinkHandler = deepLinkHandler;
        this.segments = segments;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        // The emitted value is ignored, so every emission, even a repeated one, triggers a full
        // reload.
        this.deepLinkHandler.loadFromSegments(this.segments, this.activity);
    }
}
