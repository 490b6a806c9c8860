// Stand-in for the Google Maps SDK (play-services-maps): told when a map is ready to use.
package com.google.android.gms.maps;

/**
 * Receives the {@link GoogleMap} of a {@link MapView} once it is ready.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
