// Stand-in for the Google Maps SDK (play-services-maps): one element of a polyline stroke pattern.
package com.google.android.gms.maps.model;

/**
 * A stroke pattern element: its type (dash 0, dot 1, gap 2) and length in pixels (none for a dot).
 */
public class PatternItem {

    private final int type;
    private final Float length;

    public PatternItem(int type, Float length) {
        this.type = type;
        this.length = length;
    }

    /** The element's type: dash 0, dot 1, gap 2. */
    public int getType() {
        return type;
    }

    /** The element's length, or null for a dot. */
    public Float getLength() {
        return length;
    }

    @Override
    public String toString() {
        return "[PatternItem: type=" + type + " length=" + length + "]";
    }
}
