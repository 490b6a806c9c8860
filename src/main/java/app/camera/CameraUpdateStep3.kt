/*
 * Runs a camera update step from code outside coroutines, where the launcher starts the suspend
 * step in GlobalScope and returns its Job.
 */
package app.camera

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

suspend fun cameraUpdateStep3(handler: CameraUpdateHandler, geoMapFragment: GeoMapFragment, autoUpdate: Ref.BooleanRef) {
    // The flag is read when the coroutine runs, not when it is launched, so a change made to the
    // shared Ref in between is seen.
    handler.setToMedium(geoMapFragment, autoUpdate.element)
}

/** Starts [cameraUpdateStep3] in the global scope (for the Java camera listener). */
fun launchCameraUpdateStep3(handler: CameraUpdateHandler, geoMapFragment: GeoMapFragment, autoUpdate: Ref.BooleanRef): Job =
    GlobalScope.launch { cameraUpdateStep3(handler, geoMapFragment, autoUpdate) }
