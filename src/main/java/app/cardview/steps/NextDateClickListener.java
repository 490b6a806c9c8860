/*
 * When the button is pressed, moves the picker's departure date forward one day, but only while
 * TimePickerViewModel.daysBetween from now to that date is under six.
 */
package app.cardview.steps;

import android.view.View;

import app.logging.AppLogger;

import java.util.Calendar;
import java.util.Date;

public final class NextDateClickListener implements View.OnClickListener {
    public final TimePickerDialogFragment fragment;

    public NextDateClickListener(TimePickerDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        AppLogger.debug(TimePickerDialogFragment.TAG, "Next Date Button pressed");
        TimePickerViewModel viewModel = this.fragment.viewModel;
        Calendar selected = Calendar.getInstance();
        selected.setTime((Date) viewModel.getDepartureDate().getValue());
        Calendar now = Calendar.getInstance();
        // Example: if daysBetween returns 5, the date advances; at 6 or more, the press is only
        // logged and the date stays.
        if (TimePickerViewModel.daysBetween(now, selected) < 6) {
            AppLogger.debug(TimePickerViewModel.TAG, "increased day by 1");
            // Adding 24 hours keeps the time of day, and writing the result back to the LiveData
            // passes it on to its observers.
            selected.add(Calendar.HOUR_OF_DAY, 24);
            viewModel.getDepartureDate().setValue(selected.getTime());
        } else {
            AppLogger.debug(TimePickerViewModel.TAG, "increase day rejected");
        }
    }
}
