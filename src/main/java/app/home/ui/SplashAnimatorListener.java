/*
 * Runs the hand-off from the splash screen to the home screen around the splash animation. At the
 * start it hides the loading indicator and reseeds the route selection on the home activity
 * callback. At the end it hides the location layout and, if the map view model and its ad-ready
 * data exist, loads the map, sets up tooltips and the view counter, and attaches the route-leg and
 * update-available observers. Cancel and repeat are ignored.
 */
package app.home.ui;

import android.animation.Animator;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import app.core.AppUtils;
import app.cluster.Cluster;
import app.comms.CommsHelper;
import app.location.LocationHelper;
import app.logging.AppLogger;
import app.notification.PushNotificationHelper;
import app.recents.RouteViewModel;
import app.subscription.ui.BillingManager;
import app.debug.tooltip.MapController;
import app.config.EventBus;

import com.melvovio.isubway.app.HomeActivity;

import java.lang.ref.WeakReference;

public class SplashAnimatorListener implements Animator.AnimatorListener {

    public final SplashScreen splash;

    public SplashAnimatorListener(SplashScreen splashScreen) {
        this.splash = splashScreen;
    }

    @Override
    public void onAnimationStart(@NonNull Animator animation) {
        splash.loadingAnimation.setVisibility(View.GONE);
        // The finding-user text is hidden only when location permission is already granted;
        // otherwise it stays visible.
        if (LocationHelper.Companion.getInstance(splash.activity).hasLocationPermission(splash.activity)) {
            splash.findingUserText.setVisibility(View.GONE);
        }
        if (splash.callback != null) {
            HomeActivity callback = (HomeActivity) splash.callback;
            if (callback.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED) && callback.keyboardObserver != null) {
                callback.keyboardObserver.setKeyboardObserver();
            }
            // Writes a copy of the selection back by priority: an existing origin name carries the
            // origin over, otherwise an existing destination name carries the destination over,
            // otherwise the nearest cluster, wrapped in a new Cluster, becomes the destination;
            // with none of these nothing is written.
            RouteViewModel.RouteSelection selection = callback.routeViewModel.getSelection().getValue();
            RouteViewModel.RouteSelection update = callback.routeViewModel.copySelection();
            if (selection.getFromName() != null) {
                update.from = selection.from;
                callback.routeViewModel.getSelection().setValue(update);
            } else if (selection.getToName() != null) {
                update.to = selection.to;
                callback.routeViewModel.getSelection().setValue(update);
            } else if (callback.mapViewModel.getNearestCluster().getValue() != null) {
                update.to = new Cluster(callback.mapViewModel.getNearestCluster().getValue());
                callback.routeViewModel.getSelection().setValue(update);
            }
        }
    }

    @Override
    public void onAnimationEnd(@NonNull Animator animation) {
        AppUtils.switchToDarkStatusIcons(splash.activity.getWindow());
        splash.locationUpdateLayout.setVisibility(View.GONE);
        // A short toast flags any server environment other than production.
        if (CommsHelper.getEnvironment() != CommsHelper.ServerEnvironment.PRD) {
            Toast.makeText(splash.activity, "server is not production", Toast.LENGTH_SHORT).show();
        }
        if (splash.callback != null) {
            HomeActivity callback = (HomeActivity) splash.callback;
            // Without the map view model or its ad-ready data, the whole post-splash setup is
            // skipped, including map loading and observer registration.
            if (callback.mapViewModel == null || callback.mapViewModel.getAdReady() == null) {
                return;
            }
            EventBus.getInstance().post(new HomeRefreshRunnable(callback));
            BillingManager.getInstance().resolveTier(PaidStateListener.INSTANCE);
            callback.loadMap();
            callback.getWindow().setBackgroundDrawableResource(android.R.color.background_dark);
            AppLogger.debug(HomeActivity.TAG, "handlePostSplashTooltips");
            MapController.getInstance().showTooltips(callback);
            MapController.getInstance().activity = callback;
            // count how often the map has been shown
            MapController mapController = MapController.getInstance();
            // The logged view number is the stored map_viewed_count plus one, and the write below
            // saves that same value, so a stored 4 logs and saves 5.
            AppLogger.debug(MapController.TAG, "app view [" + (mapController.preferences.getInt("map_viewed_count", 0) + 1) + "]");
            SharedPreferences prefs = mapController.preferences;
            if (prefs != null) {
                prefs.edit().putInt("map_viewed_count", mapController.preferences.getInt("map_viewed_count", 0) + 1).apply();
            }
            // The anchor is held through a WeakReference, so the controller does not keep the main
            // frame reachable on its own.
            MapController.getInstance().tooltipAnchor = new WeakReference<>(callback.homeMainFrame);
            MapController.getInstance().setViewModels(callback.mapViewModel, callback.routeViewModel);
            // Both observers are tied to the activity's lifecycle; the update-available observer
            // is registered only after any pending push action has run.
            callback.mapViewModel.getActiveRouteLeg().observe(callback, new StepThruObserver(callback));
            if (PushNotificationHelper.getInstance().actionPending) {
                PushNotificationHelper.getInstance().executePendingIntent(callback);
            }
            callback.mapViewModel.getUpdateAvailable().observe(callback, new PendingActionObserver(callback));
            AppUtils.switchToDarkNavigationIcons(callback.getWindow());
        }
    }


    @Override
    public void onAnimationCancel(@NonNull Animator animation) {

    }

    @Override
    public void onAnimationRepeat(@NonNull Animator animation) {

    }
}
