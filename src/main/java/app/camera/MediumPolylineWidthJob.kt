package app.camera

import com.google.android.gms.maps.model.Polyline
import kotlinx.coroutines.CoroutineScope

/**
 * Job to set polyline width for medium zoom level.
 * Routes are thicker, other lines thinner.
 */
class MediumPolylineWidthJob(private val parent: GeoMapFragment, private val line: Polyline) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val polylineJson = parent.getPolylineJson(line)
        val isRoute = polylineJson.optBoolean("route", false)
        if (!isRoute) {
            line.width = 12f
        } else {
            line.width = 20f
        }
    }
}
