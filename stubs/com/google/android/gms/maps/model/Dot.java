// Stand-in for the Google Maps SDK (play-services-maps): a dot in a polyline stroke pattern.
package com.google.android.gms.maps.model;

/**
 * A dot of a stroke pattern.
 */
public final class Dot extends PatternItem {

    public Dot() {
        super(1, null);
    }
}
