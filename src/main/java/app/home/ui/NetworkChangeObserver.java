/*
 * On a network change, starts the splash screen's icon animation with its start and frame
 * listeners. It then begins observing whether points of interest have loaded, and a favourites
 * loader receives each value.
 */
package app.home.ui;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.core.AppUtils;
import app.journey.TransitNetwork;
import app.logging.AppLogger;
import app.recents.RouteViewModel;

import com.melvovio.isubway.app.HomeActivity;

import java.util.Objects;

public final class NetworkChangeObserver implements Observer {
    public final HomeActivity activity;

    public NetworkChangeObserver(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public final void onChanged(Object o) {
        HomeActivity homeActivity = this.activity;
        TransitNetwork network = (TransitNetwork)o;
        Objects.requireNonNull(homeActivity);
        AppLogger.debug(HomeActivity.TAG, "Network has changed");

        SplashScreen screen =  homeActivity.splashController;

        // Uses the window of the splash screen's own activity, not the observer's activity
        // reference.
        AppUtils.switchToLightStatusIcons(screen.activity.getWindow());

        AppLogger.debug(SplashScreen.TAG, "lottie startIconAnimation");

        // listeners on the icon animation's internal animator
        screen.iconAnimation.addAnimatorListener(new LottieStartListener(screen));
        screen.iconAnimation.addAnimatorUpdateListener(new FrameUpdateListener(screen));
        // The listeners are attached before playback, so the start and the first frame updates
        // reach them.
        screen.iconAnimation.playAnimation();

        RouteViewModel routeViewModel = homeActivity.routeViewModel;
        // The LiveData is created lazily with false so that observe has a target. An existing
        // instance keeps its current value.
        if (routeViewModel.poisLoaded == null) {
            routeViewModel.poisLoaded = new MutableLiveData<>(false);
        }
        // Each network change adds one more observer here and one more pair of animation listeners
        // above. Earlier ones stay registered.
        routeViewModel.poisLoaded.observe(homeActivity, new FavouritesLoader(homeActivity));
    }
}
