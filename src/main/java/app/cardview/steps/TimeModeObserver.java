/*
 * Watches the picker's time mode and restores the fragment's default time whenever the mode
 * changes to NOW; any other mode is ignored.
 */
package app.cardview.steps;

import androidx.lifecycle.Observer;

public final class TimeModeObserver implements Observer {
    public final TimePickerDialogFragment fragment;

    public TimeModeObserver(TimePickerDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        TimePickerViewModel.TimeMode mode = (TimePickerViewModel.TimeMode) obj;
        if (mode == TimePickerViewModel.TimeMode.NOW) {
            this.fragment.setDefaultTime();
        }
    }
}
