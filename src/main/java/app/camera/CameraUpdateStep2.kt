package app.camera

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

suspend fun cameraUpdateStep2(handler: CameraUpdateHandler, geoMapFragment: GeoMapFragment) {
    handler.setToFarMedium(geoMapFragment)
}

/** Starts [cameraUpdateStep2] in the global scope (for the Java camera listener). */
fun launchCameraUpdateStep2(handler: CameraUpdateHandler, geoMapFragment: GeoMapFragment): Job =
    GlobalScope.launch { cameraUpdateStep2(handler, geoMapFragment) }
