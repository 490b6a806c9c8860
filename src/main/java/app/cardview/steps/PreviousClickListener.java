/*
 * Moves the step pager back one page and logs an analytics event.
 */
package app.cardview.steps;

import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

public final class PreviousClickListener implements View.OnClickListener {
    public final RouteStepFragment fragment;

    public PreviousClickListener(RouteStepFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        RouteStepFragment fragment = this.fragment;
        // On the first page (index 0) the click does nothing and no event is logged, so the index
        // never goes below zero.
        if (fragment.stepPager.getCurrentItem() > 0) {
            fragment.stepPager.setCurrentItem(fragment.stepPager.getCurrentItem() - 1);
            AnalyticsManager.getInstance().logEventToFirebase(
                "CardView_StepByStep_Previous",
                "interaction",
                "button"
            );
        }
    }
}
