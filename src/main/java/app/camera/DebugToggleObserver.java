/*
 * Reacts to each boolean it observes by switching the fragment's map view debug mode and WebView
 * remote content debugging on or off together.
 */
package app.camera;

import android.webkit.WebView;

import androidx.lifecycle.Observer;

public final class DebugToggleObserver implements Observer<Boolean> {
    public final MapFragment fragment;

    @Override
    public final void onChanged(Boolean value) {
        fragment.mapView.toggleDebug(value.booleanValue());
        WebView.setWebContentsDebuggingEnabled(value.booleanValue());
    }

    public DebugToggleObserver(MapFragment fragment) {
        this.fragment = fragment;
    }
}
