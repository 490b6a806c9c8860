package app.home.ui;

import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.view.BottomSheetBehaviour;

import app.interaction.SheetCountdownHolder;
import app.interaction.SheetSlideRecheckCoroutine;
import app.logging.AppLogger;
import app.recents.RecentsViewModel;
import async.core.scope.AppScope;
import util.kotlin.KotlinUtils;
import util.text.StringConcat;

public class StationSheetCallback2 extends BottomSheetBehaviour.StateCallback {

    public final HomeActivity activity;

    public StationSheetCallback2(HomeActivity activity, String sheet) {
        super(sheet);
        this.activity = activity;
    }

    @Override
    public void notifyCallback() {
        AppLogger.debug(HomeActivity.TAG, "station onHiddenByUser");
        AnalyticsManager.getInstance().logEventToFirebase("CardView_StationInfo_Closed");
        activity.onBackPressed();
    }

    @Override
    public void onSlide(@NonNull View view, float v) {
        activity.sharedViewModel.getPosition().setValue(view.getTop());
        activity.sharedViewModel.getDistance().setValue(v);
        RelativeLayout sheet = activity.stationSheet;
        RecentsViewModel sharedViewModel = activity.sharedViewModel;
        AppLogger.debug(SheetCountdownHolder.TAG, "startCountdown");
        // reading the lazy value makes sure the handler exists
        String.valueOf((Handler) SheetCountdownHolder.lazyHandler.getValue());
        SheetCountdownHolder.countdownJob = KotlinUtils.launch(AppScope.INSTANCE, null, null, new SheetSlideRecheckCoroutine(sheet, sharedViewModel, null), 3, null);
    }

    @Override
    public void onStateChanged(@NonNull View view, int i) {
        if (i == 3) {
            if (activity.cardStack.contains("station")) {
                AnalyticsManager.getInstance().logEventToFirebase("CardView_StationInfo_SwipeUp");
            }
        }
        if (!StringConcat.isCardShowing(activity.sharedViewModel, "station")) {
            activity.stationBehaviour.setState(5);
        }
        if (i == 4) {
            activity.stationSheet.requestFocus();
        }
        activity.sharedViewModel.getPosition().setValue(view.getTop());
        activity.sharedViewModel.getMaxResults().setValue(i);
    }
}
