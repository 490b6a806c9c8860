/*
 * Wraps device location access: straight-line distance, the last known fix from the fused
 * provider, and checks on location permission and the system location setting. The constructor is
 * private, so instances come through the companion's ServiceRegistry base, which is given the
 * constructor reference.
 */
package app.location

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import androidx.core.location.LocationManagerCompat
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener
import metro.core.common.ServiceRegistry

class LocationHelper private constructor(context: Context) {

    companion object : ServiceRegistry<LocationHelper, Context>(::LocationHelper) {
        /**
         * Distance comes from Location.distanceTo and is truncated by toInt, so 12.9 m becomes 12.
         * The provider strings are only labels.
         */
        fun distanceInMeters(fromLat: Double, fromLng: Double, toLat: Double, toLng: Double): Int {
            val startPoint = Location("location 1")
            startPoint.setLatitude(fromLat)
            startPoint.setLongitude(fromLng)
            val endPoint = Location("location 2")
            endPoint.setLatitude(toLat)
            endPoint.setLongitude(toLng)
            return startPoint.distanceTo(endPoint).toInt()
        }

    }

    private val fusedLocationClient = LocationServices.getFusedLocationProviderClient(context)

    /**
     * If neither fine nor coarse permission is granted, this returns without ever calling the
     * listener. The lint suppression relies on that check.
     */
    @SuppressLint("MissingPermission")
    fun requestLastLocation(activity: Activity, listener: OnSuccessListener<Location>) {
        if (activity.checkSelfPermission(
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && activity.checkSelfPermission(
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        // The listener is tied to the activity's lifecycle and can receive a null Location when no
        // fix is cached.
        fusedLocationClient.lastLocation
            .addOnSuccessListener(
                activity,
                listener
            )
    }

    /**
     * Reports the system location setting, not whether this app holds permission.
     */
    fun isLocationEnabled(context: Context): Boolean {
        val locationManager: LocationManager =
            context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return LocationManagerCompat.isLocationEnabled(locationManager)
    }

    /**
     * Coarse permission alone is enough to return true.
     */
    fun hasLocationPermission(context: Context): Boolean {
        return context.checkSelfPermission(
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED || context.checkSelfPermission(
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

}
