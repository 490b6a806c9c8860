/*
 * Observer that ignores the emitted value and, on every change, asks the home activity to
 * recompute its search margin.
 */
package app.home.ui;

import androidx.lifecycle.Observer;

import com.melvovio.isubway.app.HomeActivity;

public final class HomeCountObserver implements Observer {
    public final HomeActivity activity;

    public HomeCountObserver(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public final void onChanged(Object o) {
        this.activity.updateSearchMargin();
    }
}
