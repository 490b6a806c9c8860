/*
 * Insets listener for the onboarding activity that copies the system window top and bottom insets
 * into its OnboardingViewModel's LiveData, where observers such as the margin updaters pick them
 * up. The insets are returned unchanged in both branches, so they still pass on to child views.
 */
package app.onboarding;

import android.view.View;
import android.view.WindowInsets;

import app.logging.AppLogger;

import com.melvovio.isubway.onboarding.OnboardingActivity;

import java.util.Objects;

public final class WindowInsetsListener implements View.OnApplyWindowInsetsListener {
    public final OnboardingActivity activity;

    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        OnboardingActivity activity = this.activity;
        Objects.requireNonNull(activity);
        String TAG = OnboardingActivity.TAG;
        AppLogger.debug(TAG, "setOnApplyWindowInsetsListener [" + insets.getSystemWindowInsetTop() + "] [" + insets.getSystemWindowInsetBottom() + "]");
        // When both insets are 0, the stored values are left as they were; for example, a pass
        // with 0 and 0 after one with 63 and 126 keeps 63 and 126.
        if (insets.getSystemWindowInsetTop() == 0 && insets.getSystemWindowInsetBottom() == 0) {
            return insets;
        } else {
            String TAGINNER = OnboardingActivity.TAG;
            AppLogger.debug(TAGINNER, "setOnApplyWindowInsetsListener set");
            // setValue requires the main thread, which is where this callback is invoked.
            activity.onboardingViewModel.getTopInset().setValue(insets.getSystemWindowInsetTop());
            activity.onboardingViewModel.getBottomInset().setValue(insets.getSystemWindowInsetBottom());
            return insets;
        }
    }

    public WindowInsetsListener(OnboardingActivity activity) {
        this.activity = activity;
    }
}
