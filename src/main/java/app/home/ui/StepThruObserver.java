/*
 * On each new step-through value, restarts the exit tooltip countdown held by the shared map
 * controller. Any running timer is cancelled first. A new StepThruExitTimer is created only when
 * tooltips are enabled, the active leg has no "action" key, the exit tooltip hasn't been shown,
 * and the route result has at least one leg. Both back buttons, the normal one and the
 * right-to-left one, are handed to the timer.
 */
package app.home.ui;

import android.os.CountDownTimer;

import androidx.lifecycle.Observer;

import android.widget.Button;
import com.melvovio.isubway.app.HomeActivity;

import java.util.Objects;

import org.json.JSONObject;

import app.cluster.Journey;
import app.debug.tooltip.MapController;
import app.debug.tooltip.StepThruExitTimer;
import app.logging.AppLogger;
import app.recents.RecentsViewModel;
import app.recents.RouteViewModel;
import outline.StringConcat;

public final class StepThruObserver implements Observer {
    public final HomeActivity activity;

    public StepThruObserver(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        HomeActivity activity = this.activity;
        JSONObject jSONObject = (JSONObject) obj;
        Objects.requireNonNull(activity);
        MapController controller = MapController.getInstance();
        Button fab = activity.stepThroughBackButton;
        Button fab2 = activity.stepThroughBackButtonRtl;
        RecentsViewModel recentsViewModel = activity.mapViewModel;
        RouteViewModel routeViewModel = activity.routeViewModel;
        Objects.requireNonNull(controller);
        AppLogger.debug(MapController.TAG, "showStepThruTooltip");
        if (controller.isTooltipEnabled()) {
            // The leg examined is the view model's active route leg, not the emitted JSON value.
            JSONObject routeJson = (JSONObject) recentsViewModel.getActiveRouteLeg().getValue();
            CountDownTimer countDownTimer = controller.timer;
            // The cancel comes before the checks, so every new step stops the previous countdown,
            // even when no new timer is started.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            boolean isFinalLeg = false;
            if (!routeJson.has("action") && !controller.hasShown(MapController.Tooltip.STEP_THRU_EXIT) && routeViewModel.getRouteResult().getValue() != null && ((Journey) routeViewModel.getRouteResult().getValue()).getLegCount() != 0) {
                // A leg counts as final only when "is_final_leg" is present and true; optBoolean
                // gives false for a non-boolean value.
                if (routeJson.has("is_final_leg") && routeJson.optBoolean("is_final_leg")) {
                    isFinalLeg = true;
                }
                if (isFinalLeg) {
                    AppLogger.debug(MapController.TAG, "is showing last leg");
                }
                // A final leg gets 3000 ms, which is three ticks at the 1000 ms interval; any
                // other leg gets 30000 ms.
                int millisInFuture = isFinalLeg ? 3000 : 30000;
                controller.timer = new StepThruExitTimer(controller, millisInFuture, 1000L, fab, fab2);
                StringConcat.logJoined("CountDownTimer start with timer [", millisInFuture, "]", MapController.TAG);
                controller.timer.start();
            }
        }
    }
}
