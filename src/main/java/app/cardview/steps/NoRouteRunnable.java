/*
 * Switches the journey result fragment into its no-route state: clears the schematic line, hides
 * the route preview and two route texts, and shows the failure layout with no-route title, text
 * and icon but no offline marker. The half-expanded size is then recomputed.
 */
package app.cardview.steps;

import android.view.View;

import uk.co.mxdata.washingtonmetro.R;

public final class NoRouteRunnable implements Runnable {
  public final JourneyResultFragment fragment;

  public NoRouteRunnable(JourneyResultFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    // Without a context, such as after the fragment detaches, nothing is touched.
    if (fragment.getContext() == null) {
      return;
    }
    // Any exception thrown by these view updates is printed and ends the run, so later steps may
    // not happen.
    try {
      fragment.routeSchematicAdapter.setLine(null);
      fragment.routePreview.setVisibility(View.GONE);
      fragment.routeMinText.setVisibility(View.GONE);
      fragment.routeChangeText.setVisibility(View.GONE);
      fragment.journeyFailureLayout.setVisibility(View.VISIBLE);
      fragment.journeyFailureTitle.setText(R.string.journey_failure_no_route_title);
      fragment.journeyFailureInfo.setText(R.string.journey_failure_no_route_info);
      fragment.journeyFailureImage.setImageResource(R.drawable.icon_no_route);
      fragment.journeyFailureOffline.setVisibility(View.GONE);
      fragment.adjustHalfExpandedSize();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
