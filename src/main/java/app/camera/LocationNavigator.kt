/*
 * Finds the station nearest the device and makes it the start of the selected route, running the
 * location permission flow first. checkLocationPermission either goes straight to
 * requestNearestStation or asks for location with request code 4384. The activity passes the
 * answer to onRequestPermissionsResult, which stores a permanent refusal in the "LOCATION"
 * preferences under "neveragain" and then calls requestNearestStation whatever the answer. Search
 * is shown when location is off, not permitted, or gives no usable nearest station.
 */
package app.camera

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import androidx.core.app.ActivityCompat
import app.home.ui.HomeNavigator
import app.journey.TransitNetwork
import app.cluster.Cluster
import app.location.LocationHelper
import app.logging.AppLogger
import app.recents.RecentsViewModel
import app.recents.RouteViewModel
import app.startup.Startup
import com.google.android.gms.tasks.OnSuccessListener

object LocationNavigator {

    const val TAG = "e2"

    fun requestNearestStation(
        activity: Activity,
        sharedViewModel: RecentsViewModel,
        networkViewModel: RouteViewModel
    ) {
        val locationHelper = LocationHelper.get(activity) as LocationHelper
        // Both checks must pass before a location is asked for. Services that are off, or a
        // missing permission, send the user straight to search.
        if (locationHelper.isLocationEnabled(activity)
            && locationHelper.hasLocationPermission(activity)
        ) {
            locationHelper.requestLastLocation(
                activity,
                NearestStationListener(networkViewModel, activity, sharedViewModel)
            )
        } else {
            AppLogger.debug(TAG, "location allowed but not enabled, open search")
            (Startup.getInstance().config as HomeNavigator).showSearch()
        }
    }

    fun checkLocationPermission(
        activity: Activity,
        sharedViewModel: RecentsViewModel,
        networkViewModel: RouteViewModel
    ) {
        val locationHelper = LocationHelper.get(activity) as LocationHelper
        if (locationHelper.hasLocationPermission(activity)) {
            AppLogger.debug(TAG, "get here permission allowed")
            requestNearestStation(activity, sharedViewModel, networkViewModel)
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) && activity
                .getSharedPreferences("LOCATION", Context.MODE_PRIVATE)
                .getBoolean("neveragain", false)
        ) {
            // The user has permanently declined, so carry on without asking again
            AppLogger.debug(TAG, "get here no permission allowed")
            requestNearestStation(activity, sharedViewModel, networkViewModel)
        } else {
            AppLogger.debug(TAG, "get here request location")
            // Fine and coarse location are asked for together, but only the first result (fine) is
            // read in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                4384
            )
        }
    }

    /**
     * The answer to the location permission request of [checkLocationPermission] (request code 4384), passed on by
     * the activity: a "don't ask again" refusal is remembered, then the nearest station is looked for (or search
     * opens when there is no location).
     */
    @JvmStatic
    fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        grantResults: IntArray,
        sharedViewModel: RecentsViewModel,
        networkViewModel: RouteViewModel
    ) {
        // Only the request code used in checkLocationPermission is handled; any other code returns
        // without doing anything.
        if (requestCode != 4384) {
            return
        }
        // An empty results array counts as a refusal, the same as a denied fine location
        // permission.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            AppLogger.debug(TAG, "get here permission granted")
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            AppLogger.debug(TAG, "get here permission refused for good")
            activity.getSharedPreferences("LOCATION", Context.MODE_PRIVATE).edit().putBoolean("neveragain", true).apply()
        }
        requestNearestStation(activity, sharedViewModel, networkViewModel)
    }

    private class NearestStationListener(
        private val networkViewModel: RouteViewModel,
        private val activity: Activity,
        private val sharedViewModel: RecentsViewModel
    ) : OnSuccessListener<Location> {
        override fun onSuccess(location: Location?) {
            // Stays false when there is no location, no nearest cluster, or the nearest station
            // equals the destination, and each of these falls back to search.
            var found = false
            if (location != null) {
                val nearestCluster = (networkViewModel.getClusters().value as TransitNetwork?)?.nearestCluster(location)
                if (nearestCluster != null) {
                    AppLogger.debug(TAG, "get here from nearest station")
                    val targetRouteName = nearestCluster.clusterId
                    sharedViewModel.getNearestCluster().value = targetRouteName
                    val route = networkViewModel.copySelection()
                    // If only a start was chosen, it becomes the destination so that the nearest
                    // station can take the start. For example, from=A and to=null becomes
                    // from=nearest and to=A.
                    if (route.from != null && route.to == null) {
                        route.to = route.from
                    }
                    route.from = Cluster(sharedViewModel.getNearestCluster().value!!)
                    // A route that would start and end at the same station is not published. For
                    // example, destination A with nearest station A leaves the selection
                    // unchanged.
                    if (route.to == null || nearestCluster.clusterId != route.to!!.clusterId) {
                        networkViewModel.getSelection().value = route
                        found = true
                    } else {
                        AppLogger.debug(TAG, "get here current station is nearest, check elsewhere")
                    }
                }
            }
            if (!found) {
                AppLogger.debug(TAG, "get here fallback to search")
                (Startup.getInstance().config as HomeNavigator).showSearch()
            }
        }
    }
}
