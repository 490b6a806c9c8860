/*
 * When run, sets the step-through buttons to GONE, and serves as the end action once their fade to
 * zero alpha finishes.
 */
package app.home.ui;

import android.view.View;

import com.melvovio.isubway.app.HomeActivity;

public final class HideProgressRunnable implements Runnable {

	public final HomeActivity activity;

	public HideProgressRunnable(HomeActivity homeActivity) {
		super();
		this.activity = homeActivity;
	}

	@Override
	public final void run() {
		this.activity.stepThroughButtons.setVisibility(View.GONE);
	}
}
