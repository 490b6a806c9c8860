package app.cardview.steps;

import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

/** Moves the step-by-step pager on to the next step. */
public final class NextClickListener implements View.OnClickListener {
    public final RouteStepFragment fragment;

    public NextClickListener(RouteStepFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        RouteStepFragment fragment = this.fragment;
        if (fragment.stepPager.getCurrentItem() < fragment.pagerAdapter.getCount() - 1) {
            fragment.stepPager.setCurrentItem(fragment.stepPager.getCurrentItem() + 1);
            AnalyticsManager.getInstance().logEventToFirebase(
                "CardView_StepByStep_Next",
                "interaction",
                "button"
            );
        }
    }
}
