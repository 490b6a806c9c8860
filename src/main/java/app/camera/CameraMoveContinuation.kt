package app.camera

suspend fun CameraMoveContinuation(handler: CameraUpdateHandler, fragment: GeoMapFragment) {
    handler.setToFar(fragment)
}
