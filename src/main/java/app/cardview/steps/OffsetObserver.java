package app.cardview.steps;

import androidx.lifecycle.Observer;

public final class OffsetObserver implements Observer<Integer> {
  public final RouteSelectionFragment fragment;

  public OffsetObserver(RouteSelectionFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onChanged(Integer offset) {
    fragment.updateSystemBars(offset);
    fragment.updateShimmerVisibility((Float) fragment.journeyViewModel.getSlideOffset().getValue());
  }
}
