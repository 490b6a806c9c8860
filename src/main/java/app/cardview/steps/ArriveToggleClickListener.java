/*
 * Reacts to a tap on the arrive toggle in the time picker dialog by logging an analytics event and
 * switching the shared leave/arrive mode to ARRIVE.
 */
package app.cardview.steps;

import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

import app.cardview.steps.TimePickerViewModel.TimeMode;

public final class ArriveToggleClickListener implements View.OnClickListener {
  public final TimePickerDialogFragment dialog;

  public ArriveToggleClickListener(TimePickerDialogFragment dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    AnalyticsManager.getInstance()
        .logEventToFirebase("CardView_JourneyResult_Time_Arrive");
    dialog.viewModel.getLeaveArriveMode().setValue(TimeMode.ARRIVE);
    // The button is checked only if it is not already, so a repeat tap leaves it as is.
    if (!dialog.arriveButton.isChecked()) {
      dialog.arriveButton.setChecked(true);
    }
  }
}
