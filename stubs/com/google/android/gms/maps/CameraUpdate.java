// Stand-in for the Google Maps SDK (play-services-maps): a camera move, worked out against the map it is applied to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A camera move made by {@link CameraUpdateFactory}: a target and zoom, or a rectangle to fit into a
 * width x height area (pixels) less a padding, in the Web Mercator projection of 256 dp tiles.
 */
public final class CameraUpdate {

    private static final double TILE_SIZE_DP = 256.0d;

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int width;
    private final int height;
    private final int padding;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = null;
        this.width = 0;
        this.height = 0;
        this.padding = 0;
    }

    CameraUpdate(LatLngBounds bounds, int width, int height, int padding) {
        this.target = null;
        this.zoom = 0.0f;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    /** The camera position this update gives, from the current one and the screen density. */
    CameraPosition apply(CameraPosition current, float density) {
        if (bounds == null) {
            return new CameraPosition(target, zoom, current.tilt, current.bearing);
        }
        double south = mercatorY(bounds.southwest.latitude);
        double north = mercatorY(bounds.northeast.latitude);
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (lngSpan < 0) {
            lngSpan += 360.0d;
        }
        double worldPx = TILE_SIZE_DP * density;
        double usableWidth = Math.max(1, width - 2 * padding);
        double usableHeight = Math.max(1, height - 2 * padding);
        double zoomLng = lngSpan > 0 ? log2(usableWidth / worldPx / (lngSpan / 360.0d)) : Double.MAX_VALUE;
        double zoomLat = north > south ? log2(usableHeight / worldPx / ((north - south) / (2 * Math.PI))) : Double.MAX_VALUE;
        double fitZoom = Math.min(zoomLng, zoomLat);
        if (fitZoom == Double.MAX_VALUE) {
            fitZoom = GoogleMap.MAX_ZOOM;
        }
        double centreLat = Math.toDegrees(2 * Math.atan(Math.exp((south + north) / 2)) - Math.PI / 2);
        LatLng centre = new LatLng(centreLat, bounds.getCenter().longitude);
        return new CameraPosition(centre, (float) fitZoom, current.tilt, current.bearing);
    }

    private static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-85.05112878d, Math.min(85.05112878d, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + lat / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
