/*
 * Hides the action bar helper's notification layout when run. It uses GONE, so the layout also
 * gives up its space.
 */
package app.home.ui;

import android.view.View;

import com.melvovio.isubway.app.HomeActivity;

public final class HideOverlayRunnable implements Runnable {
    public final HomeActivity activity;

    public HideOverlayRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.actionBarHelper.notificationLayout.setVisibility(View.GONE);
    }
}
