/*
 * Task that calls the home navigator's switchMap with a null first argument and true.
 */
package app.home.ui;

import com.melvovio.isubway.app.HomeActivity;

public final class HomeStartRunnable implements Runnable {
    public final HomeActivity home;

    public HomeStartRunnable(HomeActivity homeActivity) {
        this.home = homeActivity;
    }

    @Override
    public final void run() {
        this.home.navigator.switchMap(null, true);
    }
}
