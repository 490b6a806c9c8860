/*
 * Watches a view's layout and publishes its height to the activity's RecentsViewModel. Every pass
 * stores the raw height; only when the height differs from the previous layout does it recompute
 * the route and station half-expanded heights as fractions of it, creating their LiveData on first
 * use.
 */
package app.home.ui;

import android.util.TypedValue;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import app.logging.AppLogger;
import app.recents.RecentsViewModel;

import com.melvovio.isubway.app.HomeActivity;

import uk.co.mxdata.washingtonmetro.R;

public final class SheetLayoutListener implements View.OnLayoutChangeListener {
    public final HomeActivity activity;

    public SheetLayoutListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        HomeActivity homeActivity = this.activity;
        int height = bottom - top;
        // Set on every layout pass, even when the height is unchanged.
        homeActivity.mapViewModel.getStopCount().setValue(height);
        // Comparing with the previous height avoids recomputing on layouts that only moved the
        // view.
        if (height != oldBottom - oldTop) {
            new TypedValue();
            // The threshold LiveData must already hold a Float, or unboxing throws.
            float floatValue = ((Float) homeActivity.mapViewModel.getThreshold().getValue()).floatValue();
            RecentsViewModel recentsViewModel = homeActivity.mapViewModel;
            if (recentsViewModel.routeHalfHeight == null) {
                recentsViewModel.routeHalfHeight = new MutableLiveData<>(0);
            }
            // The int cast truncates: a 0.45 threshold on an 801-pixel height gives 360.
            recentsViewModel.routeHalfHeight.setValue(Integer.valueOf((int) (floatValue * ((float) height))));
            TypedValue ratioValue = new TypedValue();
            // The ratio comes from a float dimen resource, with references resolved.
            homeActivity.getResources().getValue(R.dimen.station_sheet_default_ratio, ratioValue, true);
            float f = ratioValue.getFloat();
            RecentsViewModel stationSheetModel = homeActivity.mapViewModel;
            if (stationSheetModel.stationHalfHeight == null) {
                stationSheetModel.stationHalfHeight = new MutableLiveData<>(0);
            }
            // Same truncating product as above, using the resource ratio in place of the
            // threshold.
            stationSheetModel.stationHalfHeight.setValue(Integer.valueOf((int) (f * ((float) height))));
            AppLogger.debug(HomeActivity.TAG, "updated station and route half expanded heights");
        }
    }
}
