/*
 * Makes the map's from/to search box invisible when run; INVISIBLE keeps its space, so surrounding
 * views don't shift.
 */
package app.home.ui;

import android.view.View;

import com.melvovio.isubway.app.HomeActivity;

public final class HideSearchBoxRunnable implements Runnable {
    public final HomeActivity activity;

    public HideSearchBoxRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.mapFromToBox.setVisibility(View.INVISIBLE);
    }
}
