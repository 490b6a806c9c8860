package app.camera

import kotlin.jvm.internal.Ref

suspend fun cameraUpdateStep3(handler: CameraUpdateHandler, geoMapFragment: GeoMapFragment, autoUpdate: Ref.BooleanRef) {
    handler.setToMedium(geoMapFragment, autoUpdate.element)
}
