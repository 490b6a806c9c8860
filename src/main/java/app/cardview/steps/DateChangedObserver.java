package app.cardview.steps;

import android.view.View;

import androidx.lifecycle.Observer;

import java.util.Calendar;
import java.util.Date;

/**
 * Observer that updates the UI when {@link TimePickerViewModel#getDepartureDate()} updates.
 */
public final class DateChangedObserver implements Observer<Date> {
  public final TimePickerDialogFragment dialog;

  public DateChangedObserver(TimePickerDialogFragment dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onChanged(Date newDate) {
    // The next day button is shown while the selected day is less than six days ahead.
    Calendar selectedDay = Calendar.getInstance();
    selectedDay.setTime(dialog.viewModel.getDepartureDate().getValue());
    Calendar today = Calendar.getInstance();
    dialog.nextDateButton.setVisibility(
        TimePickerViewModel.daysBetween(today, selectedDay) < 6
            ? View.VISIBLE
            : View.INVISIBLE);
    // The previous day button is shown only when the selected day is after today.
    Calendar previousCheckDay = Calendar.getInstance();
    previousCheckDay.setTime(dialog.viewModel.getDepartureDate().getValue());
    Calendar previousCheckToday = Calendar.getInstance();
    dialog.previousDateButton.setVisibility(
        TimePickerViewModel.daysBetween(previousCheckToday, previousCheckDay) > 0
            ? View.VISIBLE
            : View.INVISIBLE);
    if (dialog.getContext() != null) {
      dialog.dateText.setText(TimePickerViewModel.formatDayLabel(dialog.getContext(), newDate, false));
    }
  }
}
