package app.camera

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.Location
import androidx.core.app.ActivityCompat
import app.home.ui.HomeNavigator
import app.journey.TransitNetwork
import app.cluster.Cluster
import app.location.LocationHelper
import app.logging.AppLogger
import app.recents.RecentsViewModel
import app.recents.RouteViewModel
import app.startup.NavigationInstanceHolder
import com.google.android.gms.tasks.OnSuccessListener

object LocationNavigator {

    const val TAG = "e2"

    fun requestNearestStation(
        activity: Activity,
        sharedViewModel: RecentsViewModel,
        networkViewModel: RouteViewModel
    ) {
        val locationHelper = LocationHelper.get(activity) as LocationHelper
        if (locationHelper.isLocationEnabled(activity)
            && locationHelper.hasLocationPermission(activity)
        ) {
            locationHelper.requestLastLocation(
                activity,
                NearestStationListener(networkViewModel, activity, sharedViewModel)
            )
        } else {
            AppLogger.debug(TAG, "location allowed but not enabled, open search")
            (NavigationInstanceHolder.getInstance().config as HomeNavigator).showSearch()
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
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                4384
            )
        }
    }

    private class NearestStationListener(
        private val networkViewModel: RouteViewModel,
        private val activity: Activity,
        private val sharedViewModel: RecentsViewModel
    ) : OnSuccessListener<Location?> {
        override fun onSuccess(location: Location?) {
            var found = false
            if (location != null) {
                val nearestCluster = (networkViewModel.network.value as TransitNetwork?)?.nearestCluster(location)
                if (nearestCluster != null) {
                    AppLogger.debug(TAG, "get here from nearest station")
                    val targetRouteName = nearestCluster.clusterId
                    sharedViewModel.nearestCluster.value = targetRouteName
                    val route = networkViewModel.copySelection()
                    if (route.from != null && route.to == null) {
                        route.to = route.from
                    }
                    route.from = Cluster(sharedViewModel.nearestCluster.value!!)
                    if (route.to == null || nearestCluster.clusterId != route.to!!.name) {
                        networkViewModel.clusterState.value = route
                        found = true
                    } else {
                        AppLogger.debug(TAG, "get here current station is nearest, check elsewhere")
                    }
                }
            }
            if (!found) {
                AppLogger.debug(TAG, "get here fallback to search")
                (NavigationInstanceHolder.getInstance().config as HomeNavigator).showSearch()
            }
        }
    }
}
