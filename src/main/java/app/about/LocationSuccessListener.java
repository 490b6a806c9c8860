/*
 * Receives a location result from a Play services task and tells the debug fragment whether to
 * show its content, based on the distance from two fixed coordinates.
 */
package app.about;

import android.location.Location;

import com.google.android.gms.tasks.OnSuccessListener;

import app.location.LocationHelper;

public final class LocationSuccessListener implements OnSuccessListener {

    public final DebugFragment fragment;

    public LocationSuccessListener(DebugFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object obj) {
        // The task result arrives untyped and may be null; a null location hides the content.
        Location location = (Location) obj;
        if (location != null) {
            LocationHelper.Companion helper = LocationHelper.Companion;
            float firstDistance = helper.distanceInMeters(location.getLatitude(), location.getLongitude(), 53.372169, -2.247129);
            float secondDistance = helper.distanceInMeters(location.getLatitude(), location.getLongitude(), 52.235041, 0.153811);
            // Within 5 km of either reference point.
            fragment.showContent(firstDistance < 5000.0F || secondDistance < 5000.0F);
        } else {
            fragment.showContent(false);
        }
    }
}
