/*
 * Applies each Float emitted to the search bottom sheet as its half-expanded ratio, so the sheet's
 * middle resting height follows the observed value.
 */
package app.home.ui;

import androidx.lifecycle.Observer;

import com.melvovio.isubway.app.HomeActivity;

public final class FloatObserver2 implements Observer {
    public final HomeActivity activity;

    public FloatObserver2(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        HomeActivity activity = this.activity;
        Float value = (Float) obj;
        activity.searchSheetBehavior.setHalfExpandedRatio(value);
    }
}
