/*
 * Ties the station bottom sheet to the map view model. Slides and state changes publish the
 * sheet's top, offset and state, and each slide also launches
 * StationSheetPositionCorrectionTimer's recheck. notifyCallback logs a close event and hands over
 * to the activity's back handling.
 */
package app.home.ui;

import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.view.BottomSheetBehaviour;

import app.interaction.StationSheetPositionCorrectionTimer;
import app.logging.AppLogger;
import app.recents.RecentsViewModel;
import outline.StringConcat;

public class StationSheetCallback extends BottomSheetBehaviour.StateCallback {

    public final HomeActivity activity;

    public StationSheetCallback(HomeActivity activity, String sheet) {
        super(sheet);
        this.activity = activity;
    }

    @Override
    public void notifyCallback() {
        AppLogger.debug(HomeActivity.TAG, "station onHiddenByUser");
        AnalyticsManager.getInstance().logEventToFirebase("CardView_StationInfo_Closed");
        // Going through onBackPressed makes this close follow the same path as the back button.
        activity.onBackPressed();
    }

    @Override
    public void onSlide(@NonNull View view, float slideOffset) {
        activity.mapViewModel.getStationSheetTop().setValue(view.getTop());
        activity.mapViewModel.getStationSheetOffset().setValue(slideOffset);
        RelativeLayout sheet = activity.stationSheet;
        RecentsViewModel sharedViewModel = activity.mapViewModel;
        AppLogger.debug(StationSheetPositionCorrectionTimer.tag, "startCountdown");
        // reading the lazy value makes sure the handler exists
        String.valueOf((Handler) StationSheetPositionCorrectionTimer.getHandler());
        // The job launched by each slide replaces the one stored in countdownJob.
        StationSheetPositionCorrectionTimer.countdownJob = StationSheetPositionCorrectionTimer.launchRecheck(sheet, sharedViewModel);
    }

    @Override
    public void onStateChanged(@NonNull View view, int newState) {
        if (newState == BottomSheetBehavior.STATE_EXPANDED) {
            if (activity.navigator.isActiveFragment("station")) {
                AnalyticsManager.getInstance().logEventToFirebase("CardView_StationInfo_SwipeUp");
            }
        }
        // When the view model no longer counts the station card as showing, the sheet is forced
        // hidden, whatever state was just reached.
        if (!StringConcat.isCardShowing(activity.mapViewModel, "station")) {
            activity.stationSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
        if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
            // Focus moves to the sheet whenever it settles collapsed.
            activity.stationSheet.requestFocus();
        }
        // Top and state are published on every state change, not only while sliding.
        activity.mapViewModel.getStationSheetTop().setValue(view.getTop());
        activity.mapViewModel.getStationSheetState().setValue(newState);
    }
}
