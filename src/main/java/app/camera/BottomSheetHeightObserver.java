/*
 * LiveData observer that resizes the status-bar fade view to follow the bottom sheet, using the
 * pixel height carried by each emitted Integer.
 */
package app.camera;

import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import app.core.AppUtils;

public final class BottomSheetHeightObserver implements Observer {
    public final MapFragment viewModel;

    @Override
    public final void onChanged(Object obj) {
        MapFragment mapFragment = BottomSheetHeightObserver.this.viewModel;
        int sheetHeightPx = (Integer) obj;

        RelativeLayout.LayoutParams fadeParams = (RelativeLayout.LayoutParams) mapFragment.statusBarFade.getLayoutParams();
        // The fade height is the sheet height plus 32dp converted to pixels. For example, a 400px
        // sheet at density 2 gives 400 + 64 = 464px.
        fadeParams.height = (int) (AppUtils.dpToPx(32.0f) + sheetHeightPx);
        mapFragment.statusBarFade.setLayoutParams(fadeParams);
    }

    public BottomSheetHeightObserver(MapFragment mapFragment) {
        this.viewModel = mapFragment;
    }
}
