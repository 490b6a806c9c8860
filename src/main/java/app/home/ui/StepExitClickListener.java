/*
 * Handles the exit control of the step-by-step card. It logs an exit analytics event, then calls
 * onBackPressed, so the exit itself goes through the activity's back handling.
 */
package app.home.ui;

import android.view.View;

import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.app.HomeActivity;

import java.util.Objects;

public final class StepExitClickListener implements View.OnClickListener {
    public final HomeActivity activity;

    public StepExitClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        HomeActivity activity = this.activity;
        Objects.requireNonNull(activity);
        AnalyticsManager.getInstance().logEventToFirebase("CardView_StepByStep_Exit");
        activity.onBackPressed();
    }
}
