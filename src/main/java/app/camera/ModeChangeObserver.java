package app.camera;

import androidx.lifecycle.Observer;

/**
 * ModeChangeObserver.java – Called when the observed integer value changes. Simply
 * delegates to {@link MapFragment#updateFabButtons()} so the FAB state is re-evaluated.
 */
public final class ModeChangeObserver implements Observer {
    public final MapFragment fragment;

    public ModeChangeObserver(final MapFragment fragment) { this.fragment = fragment; }

    @Override
    public final void onChanged(final Object x) {
        fragment.updateFabButtons();
    }
}
