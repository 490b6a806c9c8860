/*
 * Runnable that dims a polyline by keeping its RGB colour and replacing the alpha with 30 out of
 * 255, which is about 12% opacity.
 */
package app.camera;

import androidx.core.graphics.ColorUtils;

import com.google.android.gms.maps.model.Polyline;

public final class PolylineFadeTask implements Runnable {
    public final Polyline polyline;

    @Override
    public final void run() {
        Polyline polyline = this.polyline;
        polyline.setColor(ColorUtils.setAlphaComponent(polyline.getColor(), 30));
    }

    public PolylineFadeTask(Polyline polyline) {
        this.polyline = polyline;
    }
}
