// Stand-in for the Google Maps SDK (play-services-maps): an image for a marker.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * The image a marker is drawn with: a bitmap made by the app.
 */
public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The bitmap the marker shows. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
