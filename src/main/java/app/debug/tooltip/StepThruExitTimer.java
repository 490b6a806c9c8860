/*
 * Shows the step-through exit tooltip after a delay. Ticks are ignored, and when the countdown
 * ends MapController shows STEP_THRU_EXIT only if the exit view is still visible.
 */
package app.debug.tooltip;

import android.os.CountDownTimer;
import android.view.View;

import java.util.Objects;

import app.core.AppUtils;
import app.logging.AppLogger;
import uk.co.mxdata.washingtonmetro.R;

public class StepThruExitTimer extends CountDownTimer {
    public final View alternateExitView;
    public final View exitView;
    public final MapController tooltip;

    /**
     * j is the total countdown and j2 the tick interval, both in milliseconds, as CountDownTimer
     * expects.
     */
    public StepThruExitTimer(MapController mapController, long j, long j2, View view, View view2) {
        super(j, j2);
        this.tooltip = mapController;
        this.exitView = view;
        this.alternateExitView = view2;
    }

    public void onTick(long j) {
    }

    public void onFinish() {
        try {
            AppLogger.debug(MapController.TAG, "CountDownTimer finish");
            // Visibility is tested on exitView even when RTL layouts anchor the tooltip to
            // alternateExitView; 0 is View.VISIBLE.
            if (this.exitView.getVisibility() == 0) {
                MapController mapController = this.tooltip;
                View view = AppUtils.isRtl() ? this.alternateExitView : this.exitView;
                Objects.requireNonNull(mapController);
                AppLogger.debug(MapController.TAG, "showStepThruTooltip");
                mapController.showTooltip(MapController.Tooltip.STEP_THRU_EXIT, view, R.string.tooltip_step_thru_exit, AppUtils.isRtl() ? 3 : 4, 10);
            } else {
                AppLogger.error(MapController.TAG, "cancelled step through because not visible");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
