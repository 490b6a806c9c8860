/*
 * Bottom sheet dialog for picking a route time. newInstance writes the requested leave/arrive mode
 * and the last picked time into the given TimePickerViewModel. onViewCreated fetches the
 * activity-scoped TimePickerViewModel, binds the views and hands each control to a listener class
 * that writes back into the view model. Observers on the time mode and departure date follow later
 * changes, a show listener opens the sheet fully expanded, and dismissal logs an exit event.
 */
package app.cardview.steps;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.melvovio.analytics.AnalyticsManager;

import java.util.Calendar;

import app.core.AppUtils;
import app.cardview.steps.TimePickerViewModel.TimeMode;
import app.logging.AppLogger;
import kotlin.Pair;
import uk.co.mxdata.washingtonmetro.R;

/** Dialog that contains the time picker and associated options to set the desired route time. */
public class TimePickerDialogFragment extends BottomSheetDialogFragment {

  /**
   * Used as the logging tag and as the fragment tag when the dialog is shown.
   */
  public static final String TAG = TimePickerDialogFragment.class.getSimpleName();

  /**
   * The view fields are public so the listener classes in this package can read them, and they
   * stay null until onViewCreated runs.
   */
  public TimePicker timePicker;
  public MaterialButtonToggleGroup toggleGroup;
  public MaterialButton leaveButton;
  public MaterialButton arriveButton;
  public MaterialButton updateButton;
  public TextView resetButton;
  public TextView dateText;
  public ImageButton previousDateButton;
  public ImageButton nextDateButton;
  /** ViewModel used to share data with parent Activity. */
  public TimePickerViewModel viewModel;

  /** Listener for the saved time state of the time picker. */
  public TimePicker.OnTimeChangedListener timeChangedListener = new PickerTimeChangeListener(this);

  /**
   * Changes the given view model before the fragment exists: the mode is set, and the picked time,
   * which may be null, is copied into the picker time.
   */
  public static TimePickerDialogFragment newInstance(
      TimePickerViewModel viewModel, TimeMode mode) {
    viewModel.getLeaveArriveMode().setValue(mode);
    viewModel.getPickerTime().setValue(viewModel.getPickedTime().getValue());
    return new TimePickerDialogFragment();
  }

  /** Show the current time on the time picker. */
  public final void setDefaultTime() {
    // Reads the device's current hour of day (0 to 23) and minute, shows them on the picker and
    // mirrors them into the picker time, so 14:05 becomes (14, 5).
    Calendar currentTime = Calendar.getInstance();
    int currentHour = currentTime.get(Calendar.HOUR_OF_DAY);
    int currentMinute = currentTime.get(Calendar.MINUTE);
    timePicker.setHour(currentHour);
    timePicker.setMinute(currentMinute);
    viewModel.getPickerTime().setValue(new Pair<>(currentHour, currentMinute));
  }

  @Nullable
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Inflated without attaching to the container, since the dialog fragment places the view in
    // its dialog.
    View rootView = inflater.inflate(R.layout.fragment_time_picker, container, false);
    return rootView;
  }

  @Override
  public void onDismiss(@NonNull DialogInterface dialog) {
    super.onDismiss(dialog);
    AnalyticsManager.getInstance()
        .logEventToFirebase("CardView_JourneyResult_Time_Exit");
  }

  @Override
  @SuppressLint("ClickableViewAccessibility")
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    toggleGroup = view.findViewById(R.id.time_picker_toggle_group);
    leaveButton = view.findViewById(R.id.time_picker_toggle_leave);
    arriveButton = view.findViewById(R.id.time_picker_toggle_arrive);
    updateButton = view.findViewById(R.id.time_picker_update_button);
    resetButton = view.findViewById(R.id.time_picker_reset_button);
    dateText = view.findViewById(R.id.time_picker_date_text);
    previousDateButton = view.findViewById(R.id.time_picker_previous_date);
    nextDateButton = view.findViewById(R.id.time_picker_next_date);
    timePicker = (TimePicker) view.findViewById(R.id.time_picker);
    timePicker.setOnTimeChangedListener(timeChangedListener);
    // Matches the picker's 12- or 24-hour layout to the device setting.
    timePicker.setIs24HourView(DateFormat.is24HourFormat(getContext()));
    // Fetched before the toggle state and observers below, which read it at once.
    viewModel = new ViewModelProvider(getActivity()).get(TimePickerViewModel.class);

    // Only one of leave and arrive can be checked at a time; any mode other than ARRIVE, null
    // included, starts on leave.
    toggleGroup.setSingleSelection(true);
    if (viewModel.getLeaveArriveMode().getValue() == TimeMode.ARRIVE) {
      toggleGroup.check(R.id.time_picker_toggle_arrive);
    } else {
      toggleGroup.check(R.id.time_picker_toggle_leave);
    }

    timePicker.setOnTouchListener(TouchLogListener.INSTANCE);
    toggleGroup.addOnButtonCheckedListener(ToggleGroupListener.instance);
    leaveButton.setOnClickListener(new LeaveToggleClickListener(this));
    arriveButton.setOnClickListener(new ArriveToggleClickListener(this));
    updateButton.setOnClickListener(new TimeUpdateClickListener(this));
    resetButton.setOnClickListener(new TimeResetClickListener(this));
    previousDateButton.setOnClickListener(new PreviousDateClickListener(this));
    // In right-to-left layouts each date arrow is mirrored with a horizontal scale of -1.
    if (AppUtils.isRtl()) {
      previousDateButton.setScaleX(-1f);
    }
    nextDateButton.setOnClickListener(new NextDateClickListener(this));
    if (AppUtils.isRtl()) {
      nextDateButton.setScaleX(-1f);
    }

    // When getDialog returns null, no show listener is set and the sheet keeps its default state.
    if (getDialog() != null) {
      getDialog().setOnShowListener(new DialogShowListener(this));
    }

    // Both observers use this fragment as lifecycle owner, so they stop with it.
    viewModel.getTimeMode().observe(this, new TimeModeObserver(this));
    viewModel.getDepartureDate().observe(this, new DateChangedObserver(this));

    // If first open, set default time picker state.
    Pair<Integer, Integer> initialPair = viewModel.getPickerTime().getValue();
    // A null pair shows and stores the current time, while a stored pair is restored as is, so (8,
    // 30) shows 8:30.
    if (initialPair == null) {
      setDefaultTime();
    } else {
      timePicker.setHour(initialPair.getFirst());
      timePicker.setMinute(initialPair.getSecond());
    }
    // The date line is set once here from the departure date, with false as the last
    // formatDayLabel argument, where the journey texts pass true.
    dateText.setText(
        TimePickerViewModel.formatDayLabel(
            getContext(), viewModel.getDepartureDate().getValue(), false));
    AppLogger.debug(
        TAG, "setDefaultTime [" + timePicker.getHour() + ":" + timePicker.getMinute() + "]");
  }
}
