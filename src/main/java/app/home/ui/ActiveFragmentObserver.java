/*
 * Reacts to each new active-fragment tag by adjusting the home screen. A "search" tag locks both
 * navigation drawers closed, and any other tag unlocks them. A "stepthrough" tag fades out the
 * map's from/to box, shortcuts button and about button, and fades in the step-through buttons. Any
 * other tag restores those map controls if any of them are hidden, and fades the step-through
 * buttons away. Every tag ends with a full UI refresh.
 */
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
		// The observed value must be a String or null. A null tag fails both equality checks, so
		// it unlocks the drawers and restores the map controls.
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
			// This fade runs only while the from/to box is still visible, so a repeated
			// "stepthrough" value does not restart the animations.
			if (this.activity.mapFromToBox.getVisibility() == View.VISIBLE) {
				this.activity.mapFromToBox.animate().alpha(0.0f).setDuration(this.activity.getResources().getInteger(android.R.integer.config_mediumAnimTime)).withEndAction(new HideSearchBoxRunnable(this.activity)).start();
				this.activity.mapShortcutsButton.animate().alpha(0.0f).setDuration(this.activity.getResources().getInteger(android.R.integer.config_mediumAnimTime)).withEndAction(new HideMapRunnable(this.activity)).start();
				this.activity.mapAboutButton.animate().alpha(0.0f).setDuration(this.activity.getResources().getInteger(android.R.integer.config_mediumAnimTime)).withEndAction(new HideViewRunnable(this.activity)).start();
				// The buttons are made visible before their alpha is raised, because a fade on a
				// hidden view would not show.
				this.activity.stepThroughButtons.setVisibility(View.VISIBLE);
				this.activity.stepThroughButtons.animate().alpha(1.0f).setDuration(this.activity.getResources().getInteger(android.R.integer.config_mediumAnimTime)).start();
				this.activity.actionBarHelper.notificationLayout.setVisibility(View.INVISIBLE);
			}
		} else if (this.activity.mapFromToBox.getVisibility() != View.VISIBLE || this.activity.mapShortcutsButton.getVisibility() != View.VISIBLE) {
			// Visibility is restored before the alpha animations start, so the fade-in can be
			// seen.
			this.activity.mapFromToBox.setVisibility(View.VISIBLE);
			this.activity.mapShortcutsButton.setVisibility(View.VISIBLE);
			this.activity.mapAboutButton.setVisibility(View.VISIBLE);
			this.activity.mapFromToBox.animate().alpha(1.0f).setDuration(this.activity.getResources().getInteger(android.R.integer.config_mediumAnimTime)).start();
			this.activity.mapShortcutsButton.animate().alpha(1.0f).setDuration(this.activity.getResources().getInteger(android.R.integer.config_mediumAnimTime)).start();
			this.activity.mapAboutButton.animate().alpha(1.0f).setDuration(this.activity.getResources().getInteger(android.R.integer.config_mediumAnimTime)).start();
			// The step-through buttons are set to GONE only after their fade to zero ends, by the
			// end action.
			this.activity.stepThroughButtons.animate().alpha(0.0f).setDuration(this.activity.getResources().getInteger(android.R.integer.config_mediumAnimTime)).withEndAction(new HideProgressRunnable(this.activity)).start();
			this.activity.actionBarHelper.notificationLayout.setVisibility(View.GONE);
		}
		// This refresh runs for every tag, including tags that change no views.
		this.activity.refreshUi();
	}
}
