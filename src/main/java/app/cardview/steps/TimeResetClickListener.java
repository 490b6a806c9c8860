/*
 * Resets the time picker to the present. It logs the reset, sets the mode to NOW and the departure
 * date to now, and reapplies the fragment's default time. Finally it sets the reset request flag
 * so that observers can act on it.
 */
package app.cardview.steps;

import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

import app.logging.AppLogger;

import java.util.Calendar;

public final class TimeResetClickListener implements View.OnClickListener {
    public final TimePickerDialogFragment fragment;

    public TimeResetClickListener(TimePickerDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        AnalyticsManager.getInstance().logEventToFirebase("CardView_JourneyResult_Time_Reset");
        AppLogger.debug(TimePickerDialogFragment.TAG, "timepicker reset pressed");
        TimePickerViewModel viewModel = this.fragment.viewModel;
        // If TimeModeObserver is observing this mode, it also calls setDefaultTime when NOW is
        // set, in addition to the explicit call below.
        viewModel.getTimeMode().setValue(TimePickerViewModel.TimeMode.NOW);
        Calendar now = Calendar.getInstance();
        viewModel.getDepartureDate().setValue(now.getTime());
        this.fragment.setDefaultTime();
        // the card searches from now again
        viewModel.getResetRequested().setValue(true);
    }
}
