/*
 * Task that sets up ads on the home activity without checking first, unlike the ad-setup task,
 * which tests the ad-ready flag.
 */
package app.home.ui;

import com.melvovio.isubway.app.HomeActivity;

public final class HomeRefreshRunnable implements Runnable {
    public final HomeActivity home;

    public HomeRefreshRunnable(HomeActivity homeActivity) {
        this.home = homeActivity;
    }

    @Override
    public final void run() {
        HomeActivity homeActivity = this.home;
        String tag = HomeActivity.TAG;
        homeActivity.setUpAds();
    }
}
