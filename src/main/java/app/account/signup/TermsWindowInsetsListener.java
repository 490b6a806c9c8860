/*
 * Insets listener for the terms activity's toolbar. It pads the toolbar below the status bar using
 * the top system inset and logs both the top and bottom insets.
 */
package app.account.signup;

import android.view.View;
import android.view.WindowInsets;

import com.melvovio.isubway.user.UserTermsActivity;

import java.util.Objects;

import app.logging.AppLogger;

public final class TermsWindowInsetsListener implements View.OnApplyWindowInsetsListener {
    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        UserTermsActivity activity1 = activity;
        WindowInsets insets = windowInsets;
        Objects.requireNonNull(activity1);
        AppLogger.debug(UserTermsActivity.TAG, "setOnApplyWindowInsetsListener " + "[" + windowInsets.getSystemWindowInsetTop() + "] " + "[" + windowInsets.getSystemWindowInsetBottom() + "]");

        // Pad the toolbar once the system bar height is known
        if (windowInsets.getSystemWindowInsetTop() != 0 || windowInsets.getSystemWindowInsetBottom() != 0) {
            // Only the top inset becomes padding. A pass where only the bottom inset is non-zero
            // still sets a top padding of 0 and detaches the listener.
            activity1.toolbar.setPadding(0, windowInsets.getSystemWindowInsetTop(), 0, 0);
            AppLogger.debug(UserTermsActivity.TAG, "setOnApplyWindowInsetsListener set");
            // Removing the listener makes this a one-time adjustment, so later inset changes no
            // longer update the padding.
            activity1.toolbar.setOnApplyWindowInsetsListener(null);
        }

        return insets;
    }
    
    public final UserTermsActivity activity;
    
    public TermsWindowInsetsListener(UserTermsActivity obj) {
        activity = obj;
    }
}
