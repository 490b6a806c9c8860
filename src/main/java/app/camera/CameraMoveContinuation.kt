package app.camera

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

suspend fun CameraMoveContinuation(handler: CameraUpdateHandler, fragment: GeoMapFragment) {
    handler.setToFar(fragment)
}

/** Starts [CameraMoveContinuation] in the global scope (for the Java camera listener). */
fun launchCameraMoveContinuation(handler: CameraUpdateHandler, fragment: GeoMapFragment): Job =
    GlobalScope.launch { CameraMoveContinuation(handler, fragment) }
