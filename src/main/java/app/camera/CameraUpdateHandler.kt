/*
 * Moves a GeoMapFragment between the FAR, FAR_MED, MEDIUM and NEAR zoom bands by recording the
 * band on the fragment and then restyling its polylines and markers. Each setTo method is a
 * suspend function that loops over the fragment's elements and switches to Dispatchers.Main once
 * per element. It reads each element's JSON through getPolylineJson or getMarkerJson to choose a
 * width, an icon or a visibility. The band is written before any restyling, so it already shows
 * the new value even if a later step throws. runningJob is public and is not assigned here, and
 * cancelRunningJob does nothing until something sets it.
 */
package app.camera

import app.camera.GeoMapFragment.ZoomBand
import app.logging.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

// Handler for updating map elements based on zoom level changes AND creating seperate zoom band states depending on zoom.
class CameraUpdateHandler {

    // Camera update job for canceling if still running
    lateinit var runningJob: Job
    /**
     * The isInitialized check keeps an unset lateinit from throwing, and the isCancelled check
     * stops an already cancelled job from being cancelled and logged again.
     */
    fun cancelRunningJob() {
        if (this::runningJob.isInitialized) {
            if (!runningJob.isCancelled) {
                AppLogger.debug("CameraUpdateHandler", "camera update cancel")
                runningJob.cancel()
            }
        }
    }
    /**
     * Polyline widths are set here, non-route markers are hidden, and ROUTE markers keep whatever
     * visibility they already had.
     */
    suspend fun setToFar(mapFragment: GeoMapFragment) {
        try{
            // keep track of zoom state
            mapFragment.zoomBand = ZoomBand.FAR
            AppLogger.debug("CameraUpdateHandler", "camera entered ${mapFragment.zoomBand}")

            // route polylines are drawn wider than the rest
            for (polyline in mapFragment.polylines) {
                withContext(Dispatchers.Main) {
                    val polyline_data = mapFragment.getPolylineJson(polyline)
                    // optBoolean falls back to false when the "route" key is missing, so an
                    // unflagged polyline gets 12f and a route polyline gets 20f.
                    if (!polyline_data.optBoolean("route", false))
                        polyline.width = 12f
                    else
                        polyline.width = 20f
                }
            }
            // keep visibility of route markers only
            for(marker in mapFragment.markers)
            {
                withContext(Dispatchers.Main) {
                    val marker_data = mapFragment.getMarkerJson(marker)
                    if(marker_data.optString("type") != "ROUTE")
                    {
                        marker.isVisible = false
                    }
                }
            }
            AppLogger.debug("CameraUpdateHandler", "camera finished computing ${mapFragment.zoomBand}")

        }
        catch(e : Exception){
            // Any Exception stops the rest of the pass and is only printed. A cancellation thrown
            // at a withContext boundary is also an Exception, so it ends here without reaching the
            // caller.
            e.printStackTrace()
        }
    }


    /**
     * Station markers get a tinted icon and are shown, other non-route markers are hidden, and
     * ROUTE markers are left untouched.
     */
    suspend fun setToFarMedium(mapFragment: GeoMapFragment) {
        try{
            // keep track of zoom state
            mapFragment.zoomBand = ZoomBand.FAR_MED
            AppLogger.debug("CameraUpdateHandler", "camera entered ${mapFragment.zoomBand}")

            // change marker icon state, and visibility
            for(marker in mapFragment.markers)
            {
                withContext(Dispatchers.Main) {
                    val marker_data = mapFragment.getMarkerJson(marker)
                    if(marker_data.optString("type") == "STATION")
                    {
                        // Load icon for stations only
                        if(mapFragment.context != null)
                            // The icon is refreshed only while the fragment has a context. Without
                            // one, the station keeps its old icon but is still made visible below.
                            // A missing selectedstate reads as 0, and a missing highlight_colour
                            // reads as an empty string.
                            marker.setIcon(mapFragment.markerIconFactory.getStationIconTinted(mapFragment.context, marker_data.optBoolean("interchange", false),
                                GeoMapFragment.MarkerState.fromValue(marker_data.optInt("selectedstate")), marker_data.optString("highlight_colour", ""), mapFragment) )
                    }
                    if(marker_data.optString("type") != "ROUTE")
                    {
                        if(marker_data.optString("type") == "STATION")
                            marker.isVisible = true
                        else
                            marker.isVisible = false
                    }
                }
            }

            AppLogger.debug("CameraUpdateHandler", "camera finished computing ${mapFragment.zoomBand}")

        }
        catch(e : Exception){
            e.printStackTrace()
        }
    }

    // updates visibility and render of markers and polylines on map
    suspend fun setToMedium(mapFragment: GeoMapFragment, updateJob: Boolean) {

        // When updateJob is true, every marker except a TITLE marker is shown again, which
        // reverses the hiding done by the FAR and FAR_MED passes. After that, the per-element
        // Medium jobs restyle all polylines and markers.
        try{
            // keep track of zoom state
            mapFragment.zoomBand = ZoomBand.MEDIUM
            if(updateJob)
                AppLogger.debug("CameraUpdateHandler", "camera left FAR_MED")

            // change marker visibility
            // ONLY do this if leaving FAR_MED
            if(updateJob) {
                for (marker in mapFragment.markers) {
                    withContext(Dispatchers.Main) {
                        val marker_data = mapFragment.getMarkerJson(marker)
                        if (marker_data.optString("type") != "TITLE")
                            marker.isVisible = true
                    }
                }
            }
            AppLogger.debug("CameraUpdateHandler", "camera entered ${mapFragment.zoomBand}")

            // render polylines
            for (polyline in mapFragment.polylines) {
                // The job object is passed as the block that withContext runs on the main thread
                // for this polyline.
                withContext(Dispatchers.Main, MediumPolylineWidthJob(mapFragment, polyline))
            }
            // render markers
            for (marker in mapFragment.markers) {
                withContext(Dispatchers.Main, MediumMarkerIconJob(mapFragment, marker))
            }

            AppLogger.debug("CameraUpdateHandler", "camera finished computing ${mapFragment.zoomBand}")

        }
        catch(e : Exception){
            e.printStackTrace()
        }

    }

    // updates polylines and marker icons
    suspend fun setToNear(mapFragment: GeoMapFragment) {
        // No visibility is changed here, so markers keep whatever visibility the previous band
        // left them with. Only the per-element Near width and icon jobs run.
        try{
            // keep track of zoom state
            mapFragment.zoomBand = ZoomBand.NEAR
            AppLogger.debug("CameraUpdateHandler", "camera entered ${mapFragment.zoomBand}")

            // set polyline thickness
            for (polyline in mapFragment.polylines) {
                withContext(Dispatchers.Main, NearPolylineWidthJob(mapFragment, polyline))
            }
            // change marker icon state
            for (marker in mapFragment.markers) {
                withContext(Dispatchers.Main, NearMarkerIconJob(mapFragment, marker))
            }
            AppLogger.debug("CameraUpdateHandler", "camera finished computing ${mapFragment.zoomBand}")
        }
        catch(e : Exception){
            // As in the other bands, a failure partway through leaves the elements before it
            // restyled and the ones after it unchanged.
            e.printStackTrace()
        }
    }
}
