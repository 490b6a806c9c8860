/*
 * Runnable that, when run, calls delayedInit on the home activity it was built with.
 */
package app.home.ui;

import com.melvovio.isubway.app.HomeActivity;

public final class DelayedInitRunnable implements Runnable {
    public final HomeActivity activity;

    public DelayedInitRunnable(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public final void run() {
        HomeActivity homeActivity = this.activity;
        String str = HomeActivity.TAG;
        // The activity reference is not null-checked, so a null activity fails at this call.
        homeActivity.delayedInit();
    }
}
