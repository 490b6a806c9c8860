/*
 * Drives the splash screen from the location lookup state, and acts only while the splash is
 * visible. A FOUND or FAILED state plays the splash's end animation. A FIND_USER state starts a
 * device location settings check and hands its result to a LocationSettingsListener, together with
 * the recents view model, the activity and the current transit network. Other states do nothing.
 */
package app.home.ui;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.journey.TransitNetwork;
import app.recents.LocationSettingsListener;
import app.recents.RecentsViewModel;
import app.recents.RouteViewModel;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;

public final class LocationStateObserver implements Observer {
    public final SplashScreen controller;

    public LocationStateObserver(SplashScreen splashScreen) {
        this.controller = splashScreen;
    }

    @Override
    public final void onChanged(Object obj) {
        SplashScreen splashScreen = this.controller;
        RecentsViewModel.LookupState lookupState = (RecentsViewModel.LookupState) obj;
        if (splashScreen.isVisible()) {
            // FOUND and FAILED both end the splash, so the splash closes whether or not the user
            // was located.
            if (lookupState == RecentsViewModel.LookupState.FOUND || lookupState == RecentsViewModel.LookupState.FAILED) {
                splashScreen.playEndAnimation();
            }
            if (lookupState == RecentsViewModel.LookupState.FIND_USER) {
                RecentsViewModel locationViewModel = splashScreen.locationViewModel;
                // Without the view model or the activity the check cannot run, so FIND_USER is
                // ignored in that case.
                if (locationViewModel != null) {
                    FragmentActivity activity = splashScreen.activity;
                    if (activity != null) {
                        // The route view model comes from the activity-scoped provider, so it is
                        // the same instance other users of this activity share. Its clusters value
                        // may still be null if no network has loaded, and it is passed on as is.
                        TransitNetwork value = (TransitNetwork) new ViewModelProvider(activity, ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication())).get(RouteViewModel.class).getClusters().getValue();
                        // The settings request is built with no location requests added. The
                        // listener gets the result asynchronously when the check completes.
                        LocationServices.getSettingsClient(activity).checkLocationSettings(new LocationSettingsRequest.Builder().build()).addOnCompleteListener(new LocationSettingsListener(locationViewModel, activity, value));
                    }
                }
            }
        }
    }
}
