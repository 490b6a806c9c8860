package app.home.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.view.BottomSheetBehaviour;

import app.logging.AppLogger;
import app.recents.RecentsViewModel;
import h.j.e.rating.RatingsPrompt;

public class StepThroughSheetCallback extends BottomSheetBehaviour.StateCallback {

	public final HomeActivity activity;

	public StepThroughSheetCallback(HomeActivity homeActivity, String tag) {
		super(tag);
		this.activity = homeActivity;
	}

	@Override
	public void onSlide(@NonNull View view, float slideOffset) {
		this.activity.mapViewModel.getStepThroughSheetTop().setValue(view.getTop());
		RecentsViewModel recentsViewModel = this.activity.mapViewModel;
		if (recentsViewModel.stepThroughSheetOffset == null) {
			recentsViewModel.stepThroughSheetOffset = new MutableLiveData<>(Float.valueOf(0.0F));
		}
		recentsViewModel.stepThroughSheetOffset.setValue(slideOffset);
	}

	@Override
	public void onStateChanged(@NonNull View view, int newState) {
		AppLogger.debug(HomeActivity.TAG, "step state change = " + newState);
		if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_EXPANDED) {
			AppLogger.debug(HomeActivity.TAG, "step by step expanded");
			RatingsPrompt ratingsPrompt = this.activity.ratingPrompter;
			AppLogger.debug(RatingsPrompt.TAG, "actionThatTriggersRatingsPromptThisSession");
			ratingsPrompt.actionTriggeredThisSession = true;
		}
		RecentsViewModel recentsViewModel = this.activity.mapViewModel;
		if (recentsViewModel.stepThroughSheetState == null) {
			recentsViewModel.stepThroughSheetState = new MutableLiveData<>(Integer.valueOf(5));
		}
		recentsViewModel.stepThroughSheetState.setValue(newState);
	}

	@Override
	public void notifyCallback() {
		AppLogger.debug(HomeActivity.TAG, "step thru onHiddenByUser");
		AnalyticsManager.getInstance().logEventToFirebase("CardView_StepByStep_Closed");
		this.activity.onBackPressed();
	}
}
