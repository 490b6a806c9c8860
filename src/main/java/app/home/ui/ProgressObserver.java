/*
 * Recalculates the home button panel position whenever the observed Float progress changes. The
 * emitted value is unboxed but not passed on, so the activity derives the position itself.
 */
package app.home.ui;

import androidx.lifecycle.Observer;

import com.melvovio.isubway.app.HomeActivity;

public final class ProgressObserver implements Observer {
    public final HomeActivity activity;

    public ProgressObserver(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        HomeActivity activity = this.activity;
        float floatValue = ((Float) obj).floatValue();
        String str = HomeActivity.TAG;
        activity.updateHomeButtonPanelPosition();
    }
}
