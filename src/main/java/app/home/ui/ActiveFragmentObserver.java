package app.home.ui;

import android.view.View;

import androidx.lifecycle.Observer;

import com.melvovio.isubway.app.HomeActivity;

import app.logging.AppLogger;

/**
 * Something about the UI was changed, refresh it
 */
public final class ActiveFragmentObserver implements Observer {

	public final HomeActivity activity;

	public ActiveFragmentObserver(HomeActivity homeActivity) {
		super();
		this.activity = homeActivity;
	}

	@Override
	public final void onChanged(Object obj) {
		String fragmentTag = (String) obj;
		AppLogger.debug(HomeActivity.TAG, "getActiveFragment = " + fragmentTag);
		if ("search".equals(fragmentTag)) {
			this.activity.navigator.setRightDrawerLockedClosed(true);
			this.activity.navigator.setLeftDrawerLockedClosed(true);
		} else {
			this.activity.navigator.setRightDrawerLockedClosed(false);
			this.activity.navigator.setLeftDrawerLockedClosed(false);
		}
		if ("stepthrough".equals(fragmentTag)) {
			if (this.activity.headerView.getVisibility() == View.VISIBLE) {
				this.activity.headerView.animate().alpha(0.0f).setDuration(this.activity.getResources().getInteger(android.R.integer.config_mediumAnimTime)).withEndAction(new HideHeaderRunnable(this.activity)).start();
				this.activity.footerView.animate().alpha(0.0f).setDuration(this.activity.getResources().getInteger(android.R.integer.config_mediumAnimTime)).withEndAction(new HideMapRunnable(this.activity)).start();
				this.activity.actionButton.animate().alpha(0.0f).setDuration(this.activity.getResources().getInteger(android.R.integer.config_mediumAnimTime)).withEndAction(new HideViewRunnable(this.activity)).start();
				this.activity.progressView.setVisibility(View.VISIBLE);
				this.activity.progressView.animate().alpha(1.0f).setDuration(this.activity.getResources().getInteger(android.R.integer.config_mediumAnimTime)).start();
				this.activity.overlay.setVisibility(View.INVISIBLE);
			}
		} else if (this.activity.headerView.getVisibility() != View.VISIBLE || this.activity.footerView.getVisibility() != View.VISIBLE) {
			this.activity.headerView.setVisibility(View.VISIBLE);
			this.activity.footerView.setVisibility(View.VISIBLE);
			this.activity.actionButton.setVisibility(View.VISIBLE);
			this.activity.headerView.animate().alpha(1.0f).setDuration(this.activity.getResources().getInteger(android.R.integer.config_mediumAnimTime)).start();
			this.activity.footerView.animate().alpha(1.0f).setDuration(this.activity.getResources().getInteger(android.R.integer.config_mediumAnimTime)).start();
			this.activity.actionButton.animate().alpha(1.0f).setDuration(this.activity.getResources().getInteger(android.R.integer.config_mediumAnimTime)).start();
			this.activity.progressView.animate().alpha(0.0f).setDuration(this.activity.getResources().getInteger(android.R.integer.config_mediumAnimTime)).withEndAction(new HideProgressRunnable(this.activity)).start();
			this.activity.overlay.setVisibility(View.GONE);
		}
		this.activity.refreshUi();
	}
}
