/*
 * Observer that sizes the onboarding activity's navigation_background view from an integer inset.
 * On devices whose manufacturer string matches one fixed name, ignoring case, the view is shown
 * and its height set to the inset; on all other devices it is hidden. Any failure inside, such as
 * a missing view or layout params of another type, is caught and printed.
 */
package app.onboarding;

import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import app.core.AppUtils;

import com.melvovio.isubway.onboarding.OnboardingActivity;

import java.util.Objects;

import uk.co.mxdata.washingtonmetro.R;

public final class NavigationBarObserver implements Observer {
    public final OnboardingActivity activity;

    public final void onChanged(Object value) {
        AppCompatActivity activity = this.activity;
        // The value must be a non-null Integer; this unboxing sits outside the try, so a wrong
        // value is not caught.
        int inset = (Integer) value;
        String TAG = OnboardingActivity.TAG;
        Objects.requireNonNull(activity);
        try {
            String TAG2 = AppUtils.TAG;
            // only Xiaomi devices get a background behind the navigation bar
            if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                activity.findViewById(R.id.navigation_background).setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)activity.findViewById(R.id.navigation_background).getLayoutParams();
                // The height in pixels equals the inset; for example, an inset of 126 gives a
                // 126-pixel band.
                layoutParams.height = inset;
                activity.findViewById(R.id.navigation_background).setLayoutParams(layoutParams);
            } else {
                activity.findViewById(R.id.navigation_background).setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public NavigationBarObserver(OnboardingActivity activity) {
        this.activity = activity;
    }
}
