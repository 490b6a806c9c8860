/*
 * Forwards the route bottom sheet's movement to the map view model and reacts to its state
 * changes. Every new state is published; an expansion sets the rating prompt's session flag and,
 * while route is the active fragment, logs a swipe-up event. notifyCallback logs a close event,
 * clears the route selection and pops the back stack down to its root entry.
 */
package app.home.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.view.BottomSheetBehaviour;

import app.logging.AppLogger;
import h.j.e.rating.RatingsPrompt;
import outline.StringConcat;

public class RouteSheetCallback extends BottomSheetBehaviour.StateCallback {

	public final HomeActivity activity;

	public RouteSheetCallback( HomeActivity homeActivity, String tag) {
		super(tag);
		this.activity = homeActivity;
	}

	@Override
	public void onSlide(@NonNull View view, float slideOffset) {
		// The top is in pixels; slideOffset runs from 0 when collapsed to 1 when expanded, and
		// down to -1 when hidden.
		this.activity.mapViewModel.getRouteSheetTop().setValue(view.getTop());
		this.activity.mapViewModel.getRouteSheetOffset().setValue(slideOffset);
	}

	@Override
	public void onStateChanged(@NonNull View view, int newState) {
		if (newState == BottomSheetBehavior.STATE_EXPANDED && this.activity.navigator.isActiveFragment("route")) {
			AnalyticsManager.getInstance().logEventToFirebase("CardView_JourneyResult_SwipeUp");
		}
		if (newState == BottomSheetBehavior.STATE_EXPANDED) {
			AppLogger.debug(HomeActivity.TAG, "route expanded");
			RatingsPrompt ratingsPrompt = this.activity.ratingPrompter;
			AppLogger.debug(RatingsPrompt.TAG, "actionThatTriggersRatingsPromptThisSession");
			ratingsPrompt.actionTriggeredThisSession = true;
		}
		this.activity.mapViewModel.getRouteSheetState().setValue(newState);
	}

	@Override
	public void notifyCallback() {
		AppLogger.debug(HomeActivity.TAG, "route onHiddenByUser");
		AnalyticsManager.getInstance().logEventToFirebase("CardView_JourneyResult_Closed");
		this.activity.routeViewModel.resetSelection();
		int backStackEntryCount = this.activity.navigator.fragmentManager.getBackStackEntryCount();
		for (int i = 0; i < backStackEntryCount; i++) {
			AppLogger.debug(HomeNavigator.LOG_TAG, StringConcat.startIndexedBuilder("popToRoot backstack [", i, "] is [").append(this.activity.navigator.fragmentManager.getBackStackEntryAt(i).getName()).append("]").toString());
		}
		// pop everything above the root entry
		if (backStackEntryCount > 1) {
			// popBackStack only enqueues, so entries keep their indices while the loop runs, and
			// popping entry 1 inclusive already removes everything above the root. For example,
			// [map, search, route] pops search and route.
			for (int i = 1; i < backStackEntryCount; i++) {
				this.activity.navigator.fragmentManager.popBackStack(this.activity.navigator.fragmentManager.getBackStackEntryAt(i).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		}
		if (!(this.activity.navigator.homeViewModelRef == null || this.activity.navigator.homeViewModelRef.get() == null)) {
			AppLogger.debug(HomeNavigator.LOG_TAG, "update active fragment from popToRoot");
			// Entry 0 is read after the pops were only queued, so it is still the root; the stack
			// must hold at least one entry.
			this.activity.navigator.homeViewModelRef.get().getActiveFragment().setValue(this.activity.navigator.fragmentManager.getBackStackEntryAt(0).getName());
		}
	}
}
