/*
 * Turns a collected set of route points into one bounding box and animates the fragment's map
 * camera to fit it, sized from the activity's default display. When the fragment has no activity
 * or window manager, the run leaves the camera unchanged.
 */
package app.camera;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraBoundsTask implements Runnable {
    public final GeoMapFragment fragment;
    public final LatLngBounds.Builder boundsBuilder;

    @Override
    public final void run() {
        // The bounds are built before the activity check, so a builder with no included points
        // throws here even when the camera would not move.
        LatLngBounds bounds = boundsBuilder.build();

        if (fragment.getActivity() != null && fragment.getActivity().getWindowManager() != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = fragment.getActivity().getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(displayMetrics);
            int padding = displayMetrics.heightPixels / 2;
            // The value named padding is passed as the height argument, and 80 px is the real
            // padding. For example, a 1080x1920 display fits the bounds into a 1080x960 area with
            // 80 px inset on each side.
            CameraUpdate camUpdate = CameraUpdateFactory.newLatLngBounds(bounds, displayMetrics.widthPixels, padding, 80);
            fragment.googleMap.animateCamera(camUpdate);
        }
    }

    public CameraBoundsTask(GeoMapFragment fragment, LatLngBounds.Builder boundsBuilder) {
        this.fragment = fragment;
        this.boundsBuilder = boundsBuilder;
    }
}
