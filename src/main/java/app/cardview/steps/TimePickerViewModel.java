package app.cardview.steps;

import android.content.Context;
import android.text.format.DateFormat;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.Calendar;
import java.util.Date;

import app.cluster.Journey;
import app.logging.AppLogger;
import uk.co.mxdata.washingtonmetro.R;

public class TimePickerViewModel extends ViewModel {

  public static final String TAG = "i1";

  public static enum TimeMode {
    LEAVE,
    ARRIVE,
    NOW
  }
  public static String formatDayLabel(Context context, Date day, boolean fullLabel) {
    Calendar dayDay = Calendar.getInstance();
    dayDay.setTime(day);
    Calendar today = Calendar.getInstance();
    if (today.get(Calendar.DAY_OF_MONTH) == dayDay.get(Calendar.DAY_OF_MONTH)) {
      return context.getString(R.string.today);
    } else if (dayDay.get(Calendar.DAY_OF_MONTH) - today.get(Calendar.DAY_OF_MONTH) == 1) {
      return context.getString(R.string.tomorrow);
    } else {
      CharSequence dayOfWeekFormat = DateFormat.format(fullLabel ? "EEEE" : "EEEE dd MMM", dayDay);
      return dayOfWeekFormat.toString();
    }
  }

  public MutableLiveData<String> getSummaryText() {
    if (summaryText == null) {
      summaryText = new MutableLiveData<>("");
    }
    return summaryText;
  }

  public MutableLiveData<String> summaryText;

  public MutableLiveData<String> getDisplayText() {
    if (displayText == null) {
      displayText = new MutableLiveData<>("");
    }
    return displayText;
  }


  public MutableLiveData<String> displayText;

  /**
   * Stores the currently selected date.
   */
  public MutableLiveData<Date> selectedDate;

  public MutableLiveData<Date> getSelectedDate() {
    if (selectedDate == null) {
      selectedDate = new MutableLiveData<>(null);
    }
    return selectedDate;
  }

  /**
   * Stores the current selected time as the selected hours and the selected minutes.
   */
  public MutableLiveData<j.d<Integer, Integer>> pickedTime;

  public MutableLiveData<j.d<Integer, Integer>> getPickedTime() {
    if (pickedTime == null) {
      pickedTime = new MutableLiveData<>(null);
    }
    return pickedTime;
  }

  /**
   * The current time mode (arrive, leave or now) the picker should take when searching for routes.
   */
  public MutableLiveData<TimeMode> timeMode;

  public MutableLiveData<TimeMode> getTimeMode() {
    if (timeMode == null) {
      timeMode = new MutableLiveData<>(TimeMode.NOW);
    }
    return timeMode;
  }

  /**
   * The date selected in the time picker.
   */
  public MutableLiveData<Date> departureDate;

  public MutableLiveData<Date> getDepartureDate() {
    if (departureDate == null) {
      departureDate = new MutableLiveData<Date>(Calendar.getInstance().getTime());
    }
    return departureDate;
  }

  /**
   * First is a hour (24 hour clock) and second is the minute.
   */
  public MutableLiveData<j.d<Integer, Integer>> pickerTime;

  public MutableLiveData<j.d<Integer, Integer>> getPickerTime() {
    if (pickerTime == null) {
      pickerTime = new MutableLiveData<>(null);
    }
    return pickerTime;
  }

  /**
   * Whether the selected time is a time to leave at or a time to arrive at.
   */
  public MutableLiveData<TimeMode> leaveArriveMode;

  public MutableLiveData<TimeMode> getLeaveArriveMode() {
    if (leaveArriveMode == null) {
      leaveArriveMode = new MutableLiveData<TimeMode>(TimeMode.LEAVE);
    }
    return leaveArriveMode;
  }

  /**
   * Tries to grab the current picked time and format it. If there is no picked time yet this method
   * will return null.
   *
   * @return String representing the picked time in format hour:minute
   */
  public String toTimeString() {
    return getPickedTime().getValue() != null ? getPickedTime().getValue().a + ":" + getPickedTime()
        .getValue().b : null;
  }

  public String formatTimeForDisplay(Context context) {
    j.d<Integer, Integer> time = getPickedTime().getValue();
    AppLogger.debug(TAG, "getTimeToDisplay pair[" + time + "]");
    if (time != null) {
      // Picked time as 24hr.
      String timeString = time.a + ":" + time.b;
      AppLogger.debug(TAG, "getTimeToDisplay 24hrtime[" + timeString + "]");

      boolean is24HourFormat = DateFormat.is24HourFormat(context);
      if (!is24HourFormat) {
        try {
          Date date = Journey.timeFormat.parse(timeString);
          // Transform the 24 hour time to 12 hour with am/pm
          timeString = Journey.ampmFormat.format(date);
          AppLogger.debug(TAG, "getTimeToDisplay 12hrtime[" + timeString + "]");
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      return timeString;
    } else {
      AppLogger.debug(TAG, "getTimeToDisplay return empty");
      return "";
    }
  }

  public MutableLiveData<Boolean> getResetRequested() {
    if (resetRequested == null) {
      resetRequested = new MutableLiveData<>(Boolean.FALSE);
    }
    return resetRequested;
  }

  public MutableLiveData<Boolean> resetRequested;


  public boolean isSameDay(Date day) {
    Calendar dayDay = Calendar.getInstance();
    dayDay.setTime(day);
    Calendar today = Calendar.getInstance();
    return today.get(Calendar.DAY_OF_MONTH) == dayDay.get(Calendar.DAY_OF_MONTH);
  }

  public final void resetToNow() {
    AppLogger.debug(TAG, "resetPickedTime");
    Calendar now = Calendar.getInstance();
    int resetHour = -1;
    int resetMinute = -1;

    if (getPickedTime().getValue().a < now.get(Calendar.HOUR_OF_DAY)) {
      resetHour = now.get(Calendar.HOUR_OF_DAY);
      resetMinute = now.get(Calendar.MINUTE);
    }

    if (getPickedTime().getValue().a == now.get(Calendar.HOUR_OF_DAY)
        && getPickedTime().getValue().b < now.get(Calendar.MINUTE)) {
      resetHour = now.get(Calendar.HOUR_OF_DAY);
      resetMinute = now.get(Calendar.MINUTE);
    }

    if (resetHour != -1 && resetMinute != -1) {
      j.d<Integer, Integer> resetTime =
          new j.d<>(resetHour, resetMinute);
      getPickedTime().setValue(resetTime);
      getTimeMode().setValue(TimeMode.NOW);
    }
  }
}
