/*
 * When the reset flag becomes true, refreshes the fragment's time strings and picker UI and starts
 * loading, then sets the flag back to false so each request runs once.
 */
package app.cardview.steps;

import androidx.lifecycle.Observer;

public final class ResetObserver implements Observer<Boolean> {
  public final JourneyResultFragment fragment;

  public ResetObserver(JourneyResultFragment fragment) {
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
