/*
 * Camera-move listener that sorts the current zoom into four bands: below 11.5 is FAR, below 12.5
 * is FAR_MED, below 14 is MEDIUM, and anything else is NEAR. It acts only when that band differs
 * from the fragment's zoomBand, and then it launches the matching update step into the
 * controller's runningJob. The CameraUpdateHandler is created lazily on the fragment and shared by
 * every move callback. Each new launch cancels the job it replaces.
 */
package app.camera;

import app.logging.AppLogger;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class CameraMoveListener implements GoogleMap.OnCameraMoveListener {
    public final GeoMapFragment presenter;
    public final GoogleMap map;

    @Override
    public final void onCameraMove() {
        GeoMapFragment geoMapFragment = this.presenter;
        GoogleMap googleMap = this.map;
        Objects.requireNonNull(geoMapFragment);
        CameraPosition cameraPosition = googleMap.getCameraPosition();
        // The controller is created on the first move and reused afterwards, so runningJob carries
        // over between callbacks.
        if (geoMapFragment.mapController == null) {
            geoMapFragment.mapController = new CameraUpdateHandler();
        }
        CameraUpdateHandler mapController = geoMapFragment.mapController;
        Objects.requireNonNull(mapController);
        Intrinsics.checkNotNullParameter(geoMapFragment, "parent");
        Intrinsics.checkNotNullParameter(cameraPosition, "cameraPosition");
        AppLogger.debug("CameraUpdateHandler", "onCameraMove");
        float zoom = cameraPosition.zoom;
        // The bounds are tested in ascending order, so each one is exclusive. Zoom 12.5 lands in
        // the MEDIUM branch, and zoom 14.0 lands in NEAR.
        if (zoom < 11.5f) {
            if (geoMapFragment.zoomBand != GeoMapFragment.ZoomBand.FAR) {
                // The previous job is cancelled before runningJob is overwritten, so the reference
                // to a still-active job is not dropped.
                mapController.cancelRunningJob();
                mapController.runningJob = CameraMoveContinuationKt.launchCameraMoveContinuation(mapController, geoMapFragment);
                return;
            }
            // When the band is unchanged, nothing is cancelled or launched. Repeated move events
            // within one band cost only this comparison.
            return;
        } else if (zoom < 12.5f) {
            if (geoMapFragment.zoomBand != GeoMapFragment.ZoomBand.FAR_MED) {
                mapController.cancelRunningJob();
                mapController.runningJob = CameraUpdateStep2Kt.launchCameraUpdateStep2(mapController, geoMapFragment);
                return;
            }
            return;
        } else if (zoom < 14.0f) {
            if (geoMapFragment.zoomBand != GeoMapFragment.ZoomBand.MEDIUM) {
                // Records whether the camera is coming from the far-medium band
                Ref.BooleanRef wasFarMedium = new Ref.BooleanRef();
                wasFarMedium.element = false;
                if (geoMapFragment.zoomBand == GeoMapFragment.ZoomBand.FAR_MED) {
                    wasFarMedium.element = true;
                }
                mapController.cancelRunningJob();
                // The flag is true only when the previous band was FAR_MED. It is the one extra
                // input that step 3 receives.
                mapController.runningJob = CameraUpdateStep3Kt.launchCameraUpdateStep3(mapController, geoMapFragment, wasFarMedium);
                return;
            }
            return;
        } else if (geoMapFragment.zoomBand != GeoMapFragment.ZoomBand.NEAR) {
            mapController.cancelRunningJob();
            mapController.runningJob = CameraUpdateStep4Kt.launchCameraUpdateStep4(mapController, geoMapFragment);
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
