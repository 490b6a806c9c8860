/*
 * Allow-button handler on the location onboarding screen. It logs Welcome_Location_Allowed, then
 * asks the system for fine and coarse location together with request code 3456. The answer arrives
 * through the activity's permission-result callback, which must match that code.
 */
package app.onboarding;

import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import app.location.LocationHelper;

import com.melvovio.analytics.AnalyticsManager;

import java.util.Objects;

public final class LocationPermissionListener implements View.OnClickListener {
    public final OnboardingLocationFragment fragment;

    public final void onClick(View view) {
        OnboardingLocationFragment fragment = this.fragment;
        Objects.requireNonNull(fragment);
        AnalyticsManager.getInstance().logEventToFirebase("Welcome_Location_Allowed");
        // The helper is fetched and null-checked only; it plays no part in the request itself.
        LocationHelper helper = LocationHelper.Companion.getInstance(fragment.getActivity());

        FragmentActivity activity = fragment.getActivity();
        Objects.requireNonNull(helper);
        // Throws if the fragment is no longer attached, since requestPermissions needs a live
        // activity.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(activity, "activity");
        ActivityCompat.requestPermissions(
                activity,
                new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"},
                3456
        );
    }

    public LocationPermissionListener(OnboardingLocationFragment fragment) {
        this.fragment = fragment;
    }
}
