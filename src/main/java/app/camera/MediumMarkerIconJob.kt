/*
 * Sets one map marker's visibility and icon from the JSON the parent fragment holds for it, run as
 * a suspend function on a coroutine scope. Title markers hide unless selectedstate is 1; station
 * markers get a tinted icon from interchange, selected state and highlight colour; all others
 * show.
 */
package app.camera

import com.google.android.gms.maps.model.Marker
import kotlinx.coroutines.CoroutineScope

/**
 * Job to set marker icon for medium zoom level.
 * Title markers are hidden unless selected, station markers shown with appropriate icon.
 */
class MediumMarkerIconJob(private val parent: GeoMapFragment, private val marker: Marker) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val markerJson = parent.getMarkerJson(marker)
        when {
            markerJson.optString("type") == "TITLE" && markerJson.optInt("selectedstate") != 1 -> marker.isVisible = false
            markerJson.optString("type") == "STATION" -> {
                val context = parent.context
                // With no context the icon is left unchanged, yet the station marker is still
                // shown.
                if (context != null) {
                    val iconType = parent.markerIconFactory.getStationIconTinted(context, markerJson.optBoolean("interchange", false), GeoMapFragment.MarkerState.fromValue(markerJson.optInt("selectedstate")), markerJson.optString("highlight_colour", ""), parent)
                    marker.setIcon(iconType)
                }
                marker.isVisible = true
            }
            else -> marker.isVisible = true
        }
    }
}
