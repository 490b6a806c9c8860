/*
 * Logs the top and bottom system-window insets on each inset change and, when either is non-zero,
 * publishes them to the activity's map view model as the status bar and navigation bar heights.
 * The insets are handed back unchanged.
 */
package app.home.ui;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.melvovio.isubway.app.HomeActivity;

import app.logging.AppLogger;
import outline.StringConcat;

public final class HomeInsetsListener implements OnApplyWindowInsetsListener {

	public final HomeActivity activity;

	public HomeInsetsListener(HomeActivity homeActivity) {
		super();
		this.activity = homeActivity;
	}

	@Override
	public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
		String tag = HomeActivity.TAG;
		AppLogger.debug(tag, StringConcat.startBuilder("setOnApplyWindowInsetsListener [").append(windowInsetsCompat.getSystemWindowInsetTop()).append("] [")
				.append(windowInsetsCompat.getSystemWindowInsetBottom()).append("]").toString());
		// only store insets once the system reports non-zero values
		if (windowInsetsCompat.getSystemWindowInsetTop() != 0 || windowInsetsCompat.getSystemWindowInsetBottom() != 0) {
			// Both values are in pixels, and one non-zero side is enough; insets of 63 top and 0
			// bottom pass the check and store 63 and 0.
			this.activity.mapViewModel.getStatusBarHeight().setValue(windowInsetsCompat.getSystemWindowInsetTop());
			this.activity.mapViewModel.getNavBarHeight().setValue(windowInsetsCompat.getSystemWindowInsetBottom());
			AppLogger.debug(tag, "setOnApplyWindowInsetsListener set");
		}
		// Returned as received, so the insets are not consumed here.
		return windowInsetsCompat;
	}
}
