/*
 * Logs an analytics event with button set to "leave", then shows a new time picker dialog with the
 * fragment's manager, under the dialog's tag.
 */
package app.cardview.steps;

import android.os.Bundle;
import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

import app.cardview.steps.TimePickerViewModel.TimeMode;

/**
 * Opens the time picker in leave mode.
 */
public final class LeaveDialogClickListener implements View.OnClickListener {
  public final JourneyResultFragment fragment;

  public LeaveDialogClickListener(JourneyResultFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    Bundle bundle = new Bundle();
    bundle.putString("button", "leave");
    AnalyticsManager.getInstance()
        .logEventToFirebase(
            "CardView_JourneyResult_Time",
            bundle);
    // newInstance writes LEAVE into the view model and copies the picked time into the picker time
    // before the dialog exists.
    TimePickerDialogFragment.newInstance(fragment.timePickerViewModel, TimeMode.LEAVE).show(
        fragment.getFragmentManager(), TimePickerDialogFragment.TAG);
  }
}
