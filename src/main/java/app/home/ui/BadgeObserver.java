/*
 * Observes an integer and applies it as the peek height of the home activity's route sheet.
 */
package app.home.ui;

import androidx.lifecycle.Observer;

import com.melvovio.isubway.app.HomeActivity;

import java.util.Objects;

public final class BadgeObserver implements Observer {
    public final HomeActivity activity;

    public BadgeObserver(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public final void onChanged(Object o) {
        HomeActivity homeActivity = this.activity;
        Integer num = (Integer) o;
        Objects.requireNonNull(homeActivity);
        // Null emissions leave the current peek height unchanged.
        if (num != null) {
            homeActivity.routeSheetBehavior.setPeekHeight(num);
        }
    }
}
