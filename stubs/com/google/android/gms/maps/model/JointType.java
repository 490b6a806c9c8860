// Stand-in for the Google Maps SDK (play-services-maps): how polyline segments are joined.
package com.google.android.gms.maps.model;

/**
 * Joint types of a polyline.
 */
public final class JointType {

    public static final int DEFAULT = 0;
    public static final int BEVEL = 1;
    public static final int ROUND = 2;

    private JointType() {
    }
}
