package app.camera

suspend fun cameraUpdateStep4(handler: CameraUpdateHandler, geoMapFragment: GeoMapFragment) {
    handler.setToNear(geoMapFragment)
}
