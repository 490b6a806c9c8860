package app.cardview.steps;

import androidx.lifecycle.Observer;

public final class ResetObserver implements Observer<Boolean> {
  public final RouteSelectionFragment fragment;

  public ResetObserver(RouteSelectionFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onChanged(Boolean aBoolean) {
    if (aBoolean) {
      fragment.updateTimeStringsOnPickerUpdate();
      fragment.updateTimePickerUi();
      fragment.startLoading();
      fragment.timePickerViewModel.getResetRequested().setValue(false);
    }
  }
}
