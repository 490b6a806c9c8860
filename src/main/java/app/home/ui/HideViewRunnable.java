/*
 * Runnable that, when run, sets the visibility of the home activity's map about button to the
 * value 4.
 */
package app.home.ui;

import com.melvovio.isubway.app.HomeActivity;

public final class HideViewRunnable implements Runnable {
    public final HomeActivity activity;

    public HideViewRunnable(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public final void run() {
        this.activity.mapAboutButton.setVisibility(4);
    }
}
