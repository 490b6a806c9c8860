package app.cardview.steps;

import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

import app.logging.AppLogger;

/**
 * The time picker's Update button: hands the picked time, leave/arrive mode and day to the journey card, asks the
 * card to search again and closes the picker.
 */
public final class TimeUpdateClickListener implements View.OnClickListener {
    public final TimePickerDialogFragment dialog;

    public TimeUpdateClickListener(TimePickerDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        AnalyticsManager.getInstance().logEventToFirebase("CardView_JourneyResult_Time_Update");
        TimePickerViewModel viewModel = dialog.viewModel;
        AppLogger.debug(TimePickerDialogFragment.TAG, "timepicker update [" + viewModel.getPickerTime().getValue()
                + "] [" + viewModel.getLeaveArriveMode().getValue() + "] [" + viewModel.getDepartureDate().getValue() + "]");
        viewModel.getPickedTime().setValue(viewModel.getPickerTime().getValue());
        viewModel.getTimeMode().setValue(viewModel.getLeaveArriveMode().getValue());
        viewModel.getSelectedDate().setValue(viewModel.getDepartureDate().getValue());
        viewModel.getResetRequested().setValue(true);
        dialog.dismiss();
    }
}
