/*
 * Reacts to each new integer offset by passing it to the fragment's system bar update, then
 * refreshing shimmer visibility from the view model's current route sheet offset.
 */
package app.cardview.steps;

import androidx.lifecycle.Observer;

public final class OffsetObserver implements Observer<Integer> {
  public final JourneyResultFragment fragment;

  public OffsetObserver(JourneyResultFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onChanged(Integer offset) {
    fragment.updateSystemBars(offset);
    fragment.updateShimmerVisibility((Float) fragment.journeyViewModel.getRouteSheetOffset().getValue());
  }
}
