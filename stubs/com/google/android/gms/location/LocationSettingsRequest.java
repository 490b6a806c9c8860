// Stand-in for Google Play services' location API (play-services-location): a request for the location settings.
package com.google.android.gms.location;

/** What the location settings check is asked; the app asks for no particular accuracy. */
public final class LocationSettingsRequest {

    private LocationSettingsRequest() {
    }

    public static final class Builder {
        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
