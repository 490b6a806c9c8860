package app.camera;

import app.logging.AppLogger;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

import java.util.Objects;

public final class CameraMoveListener implements GoogleMap.OnCameraMoveListener {
    public final GeoMapFragment presenter;
    public final GoogleMap map;

    @Override
    public final void onCameraMove() {
        GeoMapFragment geoMapFragment = this.presenter;
        GoogleMap googleMap = this.map;
        Objects.requireNonNull(geoMapFragment);
        CameraPosition cameraPosition = googleMap.getCameraPosition();
        if (geoMapFragment.mapController == null) {
            geoMapFragment.mapController = new CameraUpdateHandler();
        }
        CameraUpdateHandler mapController = geoMapFragment.mapController;
        Objects.requireNonNull(mapController);
        j.n.b.j_2.e(geoMapFragment, "parent");
        j.n.b.j_2.e(cameraPosition, "cameraPosition");
        AppLogger.debug("CameraUpdateHandler", "onCameraMove");
        float zoom = cameraPosition.zoom;
        if (zoom < 11.5f) {
            if (geoMapFragment.zoomBand != GeoMapFragment.ZoomBand.FAR) {
                mapController.cancelRunningJob();
                mapController.runningJob = h.j.g.a.a.T(e.a.r0.a, null, null, new CameraMoveContinuation(mapController, geoMapFragment, null), 3, null);
                return;
            }
            return;
        } else if (zoom < 12.5f) {
            if (geoMapFragment.zoomBand != GeoMapFragment.ZoomBand.FAR_MED) {
                mapController.cancelRunningJob();
                mapController.runningJob = h.j.g.a.a.T(e.a.r0.a, null, null, new CameraUpdateStep2(mapController, geoMapFragment, null), 3, null);
                return;
            }
            return;
        } else if (zoom < 14.0f) {
            if (geoMapFragment.zoomBand != GeoMapFragment.ZoomBand.MEDIUM) {
                // Records whether the camera is coming from the far-medium band
                j.n.b.m wasFarMedium = new j.n.b.m();
                wasFarMedium.a = false;
                if (geoMapFragment.zoomBand == GeoMapFragment.ZoomBand.FAR_MED) {
                    wasFarMedium.a = true;
                }
                mapController.cancelRunningJob();
                mapController.runningJob = h.j.g.a.a.T(e.a.r0.a, null, null, new CameraUpdateStep3(mapController, geoMapFragment, wasFarMedium, null), 3, null);
                return;
            }
            return;
        } else if (geoMapFragment.zoomBand != GeoMapFragment.ZoomBand.NEAR) {
            mapController.cancelRunningJob();
            mapController.runningJob = h.j.g.a.a.T(e.a.r0.a, null, null, new CameraUpdateStep4(mapController, geoMapFragment, null), 3, null);
            return;
        } else {
            return;
        }
    }

    public CameraMoveListener(GeoMapFragment geoMapFragment, GoogleMap googleMap) {
        this.presenter = geoMapFragment;
        this.map = googleMap;
    }
}
