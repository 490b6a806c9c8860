/*
 * Centres the map view on a content point at the current scale, then fits the given box. If the
 * box has zero width or height, it centres the map instead.
 */
package app.map.ota;

import app.logging.AppLogger;
import com.melvovio.svg.library.MelvovioMapView;

public class ScaleToBoxRunnable implements Runnable{
    public final MelvovioMapView mapView;
    public final int top, bottom, left, right, centreX, centreY;
    public ScaleToBoxRunnable(MelvovioMapView mv, int t, int b, int l, int r, int cx, int cy){
        mapView = mv;
        top = t;
        bottom = b;
        left = l;
        right = r;
        centreX = cx;
        centreY = cy;
    }

    @Override
    public void run() {
        AppLogger.debug(MelvovioMapView.TAG, "centreMapThenScaleToBox top[" + top + "] bottom[" + bottom + "] left[" + left + "] right[" + right + "]");
        float scale = mapView.getScale();
        // This converts a content point to a scroll offset. For example, with centreX 500, scale 2
        // and width 1080, the result is 500*2 - 540 = 460, which puts the point mid-screen.
        float xScrollTo = centreX * scale - mapView.getWidth() / 2;
        float yScrollTo = centreY * scale - mapView.getHeight() / 2;
        AppLogger.debug(MelvovioMapView.TAG, "centreMapThenScaleToBox scale[" + scale + "] xScrollTo[" + xScrollTo + "] yScrollTo[" + yScrollTo + "]");
        // The offsets are truncated to int before scrolling.
        mapView.setScrollX((int) (xScrollTo));
        mapView.setScrollY((int) (yScrollTo));
        // only scale to the box when it has a non-zero height and width
        if( top - bottom != 0 && left - right != 0) {
            mapView.scaleToBoundingBox(left, top, right, bottom);
        } else {
            // in the case that the box is invalid, just centre the map
            mapView.centreMap();
        }
    }
}
