// Stand-in for Google Play services' location API (play-services-location): the answer to a location settings check.
package com.google.android.gms.location;

/** The device's location settings as the check found them. */
public class LocationSettingsResponse {

    private final LocationSettingsStates states;

    LocationSettingsResponse(LocationSettingsStates states) {
        this.states = states;
    }

    public LocationSettingsStates getLocationSettingsStates() {
        return states;
    }
}
