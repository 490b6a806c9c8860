package app.camera

suspend fun cameraUpdateStep2(handler: CameraUpdateHandler, geoMapFragment: GeoMapFragment) {
    handler.setToFarMedium(geoMapFragment)
}
