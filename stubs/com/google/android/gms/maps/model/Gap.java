// Stand-in for the Google Maps SDK (play-services-maps): a gap in a polyline stroke pattern.
package com.google.android.gms.maps.model;

/**
 * A gap of a stroke pattern.
 */
public final class Gap extends PatternItem {

    public final float length;

    public Gap(float length) {
        super(2, Math.max(length, 0.0f));
        this.length = Math.max(length, 0.0f);
    }
}
