/*
 * Reacts to a tap on the leave toggle in the time picker dialog by logging an analytics event and
 * switching the shared leave/arrive mode to LEAVE.
 */
package app.cardview.steps;

import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

import app.cardview.steps.TimePickerViewModel.TimeMode;

public final class LeaveToggleClickListener implements View.OnClickListener {
  public final TimePickerDialogFragment dialog;

  public LeaveToggleClickListener(TimePickerDialogFragment dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    AnalyticsManager.getInstance()
        .logEventToFirebase("CardView_JourneyResult_Time_Leave");
    dialog.viewModel.getLeaveArriveMode().setValue(TimeMode.LEAVE);
    // The button is checked only if it is not already, so a repeat tap leaves it as is.
    if (!dialog.leaveButton.isChecked()) {
      dialog.leaveButton.setChecked(true);
    }
  }
}
