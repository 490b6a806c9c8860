/*
 * Dims a single map marker to 30 percent opacity when the runnable is executed.
 */
package app.camera;

import com.google.android.gms.maps.model.Marker;

public final class MarkerFadeTask implements Runnable {
    public final Marker marker;

    @Override
    public final void run() {
        // fade the marker out
        marker.setAlpha(0.3f);
    }

    public MarkerFadeTask(Marker marker) {
        this.marker = marker;
    }
}
