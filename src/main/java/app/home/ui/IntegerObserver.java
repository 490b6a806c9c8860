/*
 * Sets the station bottom sheet's peek height to each Integer the observed data emits.
 */
package app.home.ui;

import androidx.lifecycle.Observer;

import com.melvovio.isubway.app.HomeActivity;

import java.util.Objects;

public final class IntegerObserver implements Observer {
    public final HomeActivity activity;

    public IntegerObserver(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        HomeActivity activity = this.activity;
        Integer num = (Integer) obj;
        Objects.requireNonNull(activity);
        // A null emission is ignored, which keeps the previous peek height instead of failing on
        // unboxing.
        if (num != null) {
            activity.stationSheetBehavior.setPeekHeight(num);
        }
    }
}
