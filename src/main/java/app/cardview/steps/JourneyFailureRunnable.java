/*
 * When run, puts a journey result fragment into its failure state: it clears the route schematic,
 * hides the route preview with its minutes and change texts, and shows the failure layout with
 * title, info, time icon and offline notice, then resizes the half-expanded card last.
 */
package app.cardview.steps;

import uk.co.mxdata.washingtonmetro.R;

public final class JourneyFailureRunnable implements Runnable {
    public final JourneyResultFragment fragment;

    public JourneyFailureRunnable(JourneyResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        JourneyResultFragment journeyResultFragment = this.fragment;
        // A detached fragment has no context, so nothing is touched in that case.
        if (journeyResultFragment.getContext() != null) {
            try {
                journeyResultFragment.routeSchematicAdapter.setLine(null);
                // 8 is View.GONE and 0 is View.VISIBLE.
                journeyResultFragment.routePreview.setVisibility(8);
                journeyResultFragment.routeMinText.setVisibility(8);
                journeyResultFragment.routeChangeText.setVisibility(8);
                journeyResultFragment.journeyFailureLayout.setVisibility(0);
                journeyResultFragment.journeyFailureTitle.setText(R.string.journey_failure_title);
                journeyResultFragment.journeyFailureInfo.setText(R.string.journey_failure_info);
                journeyResultFragment.journeyFailureImage.setImageResource(R.drawable.icon_time);
                journeyResultFragment.journeyFailureOffline.setVisibility(0);
                journeyResultFragment.adjustHalfExpandedSize();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
