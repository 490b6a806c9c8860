/*
 * Hides the map shortcuts button when run. It uses INVISIBLE rather than GONE, so the button keeps
 * its layout space.
 */
package app.home.ui;

import android.view.View;

import com.melvovio.isubway.app.HomeActivity;

public final class HideMapRunnable implements Runnable {
    public final HomeActivity activity;

    public HideMapRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.mapShortcutsButton.setVisibility(View.INVISIBLE);
    }
}
