// Stand-in for the Google Maps SDK (play-services-maps): makes marker images.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Makes {@link BitmapDescriptor}s; the descriptor holds the caller's bitmap, which must not be recycled while it is in use.
 */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        if (image == null) {
            throw new NullPointerException("image must not be null");
        }
        return new BitmapDescriptor(image);
    }
}
