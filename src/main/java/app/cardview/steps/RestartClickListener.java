/*
 * Jumps the step pager straight to the first page and logs a restart event; unlike the previous
 * button it has no guard, so it logs even when already on page 0.
 */
package app.cardview.steps;

import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

public final class RestartClickListener implements View.OnClickListener {
    public final RouteStepFragment fragment;

    public RestartClickListener(RouteStepFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        RouteStepFragment fragment = this.fragment;
        fragment.stepPager.setCurrentItem(0);
        AnalyticsManager.getInstance().logEventToFirebase("CardView_StepByStep_Restart");
    }
}
