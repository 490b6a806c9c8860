/*
 * Receives window insets for the home activity and stores the status bar height and navigation bar
 * height in the view model. With ads disabled it also switches the navigation bar to dark icons.
 * The insets are always returned unchanged.
 */
package app.home.ui;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.melvovio.isubway.advertising.AdManager;
import com.melvovio.isubway.app.HomeActivity;

import java.util.Objects;

import app.core.AppUtils;
import app.logging.AppLogger;
import outline.StringConcat;

public final class WindowInsetsListener implements OnApplyWindowInsetsListener {
    public final HomeActivity activity;

    public WindowInsetsListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        HomeActivity activity = this.activity;
        Objects.requireNonNull(activity);
        AppLogger.debug(HomeActivity.TAG, StringConcat.builder("setOnApplyWindowInsetsListener config change [").append(insets.getSystemWindowInsetTop()).append("] [").append(insets.getSystemWindowInsetBottom()).append("]").toString());
        // A pass where both insets are 0 is skipped and leaves the stored heights in place. Top 63
        // with bottom 0 still updates both values, storing 0 for the bottom.
        if (insets.getSystemWindowInsetTop() != 0 || insets.getSystemWindowInsetBottom() != 0) {
            activity.mapViewModel.getStatusBarHeight().setValue(insets.getSystemWindowInsetTop());
            activity.mapViewModel.getNavBarBaseHeight().setValue(insets.getSystemWindowInsetBottom());
            AppLogger.debug(HomeActivity.TAG, "setOnApplyWindowInsetsListener config change set");
            // Dark icons are applied only when ads are disabled; otherwise the navigation icons
            // are left as they are here.
            if (AdManager.adsDisabled) {
                AppUtils.switchToDarkNavigationIcons(activity.getWindow());
            }
        }
        return insets;
    }
}
