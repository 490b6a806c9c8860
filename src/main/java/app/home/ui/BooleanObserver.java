/*
 * Forwards each boolean value the observed data emits to the home activity's onFlagChanged; a null
 * value fails when it is unboxed.
 */
package app.home.ui;

import androidx.lifecycle.Observer;

import com.melvovio.isubway.app.HomeActivity;

public final class BooleanObserver implements Observer {
    public final HomeActivity activity;

    public BooleanObserver(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object status) {
        HomeActivity activity = this.activity;
        boolean value = (Boolean) status;
        String str = HomeActivity.TAG;
        activity.onFlagChanged(value);
    }
}
