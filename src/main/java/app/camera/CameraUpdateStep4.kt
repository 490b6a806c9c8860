package app.camera

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

suspend fun cameraUpdateStep4(handler: CameraUpdateHandler, geoMapFragment: GeoMapFragment) {
    handler.setToNear(geoMapFragment)
}

/** Starts [cameraUpdateStep4] in the global scope (for the Java camera listener). */
fun launchCameraUpdateStep4(handler: CameraUpdateHandler, geoMapFragment: GeoMapFragment): Job =
    GlobalScope.launch { cameraUpdateStep4(handler, geoMapFragment) }
