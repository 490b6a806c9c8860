package app.camera

import com.google.android.gms.maps.model.Marker
import kotlinx.coroutines.CoroutineScope

/**
 * Job to set marker icon for near zoom level.
 * Station markers get their icon refreshed; every marker is shown.
 */
class NearMarkerIconJob(private val parent: GeoMapFragment, private val marker: Marker) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val markerJson = parent.getMarkerJson(marker)
        if (markerJson.optString("type") == "STATION") {
            val context = parent.context
            if (context != null) {
                val iconType = parent.markerIconFactory.getStationIconTinted(context, markerJson.optBoolean("interchange", false), GeoMapFragment.MarkerState.fromValue(markerJson.optInt("selectedstate")), markerJson.optString("highlight_colour", ""), parent)
                marker.setIcon(iconType)
            }
        }
        marker.isVisible = true
    }
}
