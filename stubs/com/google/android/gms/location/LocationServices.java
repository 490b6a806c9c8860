// Stand-in for Google Play services' location API (play-services-location): the fused location provider and the
// location settings check live inside Google Play services, which is not here, so they answer from the device's
// own LocationManager.
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;

/** The entry points of the location API. */
public final class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Activity activity) {
        return new SettingsClient(activity);
    }
}
