/*
 * Reshapes the station sheet's header as the sheet scrolls. The drag notch gains a top margin
 * scaled by the status bar height, the card's shadow margin shrinks near full expansion, and the
 * notch fades out. The home button panel is repositioned on every update.
 */
package app.home.ui;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import app.core.AppUtils;
import app.logging.AppLogger;

import com.melvovio.isubway.app.HomeActivity;

import java.util.Objects;

import uk.co.mxdata.washingtonmetro.R;

public final class ScrollOffsetObserver implements Observer {
    public final HomeActivity activity;

    public ScrollOffsetObserver(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public final void onChanged(Object o) {
        HomeActivity homeActivity = this.activity;
        float floatValue = (Float)o;
        Objects.requireNonNull(homeActivity);
        AppLogger.debug(HomeActivity.TAG, "offset = " + floatValue);
        // Negative offsets leave the notch and card untouched but still reach the panel update at
        // the end.
        if (floatValue >= 0.0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) homeActivity.stationDragNotch.getLayoutParams();
            // At offset 1.0 the margin equals the full status bar height; at 0.5 it is half of it.
            layoutParams.topMargin = (int) (homeActivity.mapViewModel.getStatusBarHeight().getValue() * floatValue);
            homeActivity.stationDragNotch.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) homeActivity.stationSheetCard.getLayoutParams();
            if (floatValue > 0.8d) {
                // Maps offsets 0.8 to 1.0 onto 0 to 1; for example 0.9 gives 1 - 0.1 * 5 = 0.5, so
                // the margin is reduced by 2 dp from the default.
                float mappedOffset = 1.0f - ((1.0f - floatValue) * 5.0f);
                layoutParams2.topMargin = (int) (homeActivity.getResources().getDimension(R.dimen.default_card_shadow_margin) - (AppUtils.dpToPx(4.0f) * mappedOffset));
            } else {
                layoutParams2.topMargin = (int) homeActivity.getResources().getDimension(R.dimen.default_card_shadow_margin);
            }
            homeActivity.stationSheetCard.setLayoutParams(layoutParams2);
            // Above 0.85 the alpha ramps down linearly, reaching 0 at 0.95; for example 0.9 gives
            // (0.95 - 0.9) * 10 = 0.5.
            if (((double) floatValue) > 0.85d) {
                homeActivity.stationDragNotch.setAlpha((0.95f - floatValue) * 10.0f);
            } else if (((double) floatValue) > 0.95d) {
                homeActivity.stationDragNotch.setAlpha(0.0f);
            } else {
                homeActivity.stationDragNotch.setAlpha(1.0f);
            }
        }
        homeActivity.updateHomeButtonPanelPosition();
    }
}
