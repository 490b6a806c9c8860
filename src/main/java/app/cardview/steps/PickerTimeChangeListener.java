/*
 * On each change of the picker's hour or minute, logs the new values and stores them in the view
 * model's picker time as an (hour, minute) pair, so 9:45 becomes (9, 45).
 */
package app.cardview.steps;

import android.widget.TimePicker;

import app.logging.AppLogger;

/** Listener for the saved time state of the time picker. */
public final class PickerTimeChangeListener implements TimePicker.OnTimeChangedListener {
  public final TimePickerDialogFragment dialog;

  public PickerTimeChangeListener(TimePickerDialogFragment dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
    AppLogger.debug(TimePickerDialogFragment.TAG, "on set time [" + hourOfDay + "][" + minute + "]");
    dialog.viewModel.getPickerTime().setValue(new kotlin.Pair<>(hourOfDay, minute));
  }
}
