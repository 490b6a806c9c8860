package app.cardview.steps;

import androidx.viewpager.widget.ViewPager;

/** Shows the step the pager has moved to, whether by a swipe or a button. */
public final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    public final RouteStepFragment fragment;

    public PageChangeListener(RouteStepFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        fragment.showStep(position);
    }
}
