/*
 * Observer that maps a progress value to the route text's scale and to the alpha of the time
 * picker and shimmer; negative values skip that part but still reach updateSystemBars and
 * updateShimmerVisibility.
 */
package app.cardview.steps;

import androidx.lifecycle.Observer;

import app.core.AppUtils;

public final class ProgressScaleObserver implements Observer {
    public final JourneyResultFragment fragment;

    public ProgressScaleObserver(JourneyResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        JourneyResultFragment fragment = this.fragment;
        Float progress = (Float) obj;
        fragment.updateSystemBars(progress);

        if (progress >= 0) {
            // Scale runs from 0.75 at progress 0 to 1.0 at progress 1; at 0.5 it is 0.875.
            float scale = 0.75f + (0.25f * progress);
            fragment.routeText.setScaleX(scale);
            fragment.routeText.setScaleY(scale);
            // Pivot at the left edge, or the right edge for right-to-left layouts, so the text
            // shrinks toward its start side.
            fragment.routeText.setPivotX(0);
            if (AppUtils.isRtl()) {
                fragment.routeText.setPivotX(fragment.routeText.getWidth());
            }
            // Below 0.05 the panel and shimmer are fully hidden rather than faded.
            if (progress < 0.05) {
                fragment.timePickerPanel.setAlpha(0f);
                fragment.shimmerContainer.setAlpha(0f);
            } else {
                fragment.timePickerPanel.setAlpha(1f);
                fragment.shimmerContainer.setAlpha(1f);
            }
        }
        fragment.updateShimmerVisibility(progress);
    }
}
