/*
 * Resizes the fragment's status bar fade view each time the observed integer changes.
 */
package app.camera;

import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import app.core.AppUtils;

public final class MapHeightObserver implements Observer<Integer> {
    public final GeoMapFragment fragment;

    /**
     * Adjusts the status bar fade height to the new value.
     */
    @Override
    public final void onChanged(Integer value) {
        // The cast requires the fade view's layout params to be RelativeLayout params; any other
        // type throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fragment.statusBarFade.getLayoutParams();
        // The height is 32 dp in pixels plus the new value. If dpToPx gives 64 for 32 dp, a value
        // of 100 sets 164 px. A null value throws when unboxed.
        layoutParams.height = (int) (AppUtils.dpToPx(32f) + value.intValue());
        fragment.statusBarFade.setLayoutParams(layoutParams);
    }

    public MapHeightObserver(GeoMapFragment fragment) {
        this.fragment = fragment;
    }
}
