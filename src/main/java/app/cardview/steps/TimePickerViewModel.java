package app.cardview.steps;

import android.content.Context;
import android.text.format.DateFormat;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import app.cluster.Journey;
import app.logging.AppLogger;
import kotlin.Pair;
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
    if (daysBetween(today, dayDay) == 0) {
      return context.getString(R.string.today);
    } else if (daysBetween(today, dayDay) == 1) {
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
  public MutableLiveData<Pair<Integer, Integer>> pickedTime;

  public MutableLiveData<Pair<Integer, Integer>> getPickedTime() {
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
  public MutableLiveData<Pair<Integer, Integer>> pickerTime;

  public MutableLiveData<Pair<Integer, Integer>> getPickerTime() {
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
    return getPickedTime().getValue() != null ? String.format(Locale.ROOT, "%02d:%02d", getPickedTime().getValue().getFirst(), getPickedTime()
        .getValue().getSecond()) : null;
  }

  public String formatTimeForDisplay(Context context) {
    Pair<Integer, Integer> time = getPickedTime().getValue();
    AppLogger.debug(TAG, "getTimeToDisplay pair[" + time + "]");
    if (time != null) {
      // Picked time as 24hr.
      String timeString = String.format(Locale.ROOT, "%02d:%02d", time.getFirst(), time.getSecond());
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
    return daysBetween(today, dayDay) == 0;
  }

  /** Whole days from the day of {@code from} to the day of {@code to}; negative when {@code to} is earlier. */
  public static int daysBetween(Calendar from, Calendar to) {
    Calendar start = new GregorianCalendar(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
    Calendar end = new GregorianCalendar(to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH));
    // rounded: a day with a clock change is 23 or 25 hours long
    return (int) Math.round((end.getTimeInMillis() - start.getTimeInMillis()) / 86400000.0);
  }

  /**
   * The selected date in the journey planner's format (yyyy-MM-dd). If no date is selected yet this method
   * will return null.
   */
  public String toDateString() {
    Date date = getSelectedDate().getValue();
    return date != null ? new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(date) : null;
  }

  public final void resetToNow() {
    AppLogger.debug(TAG, "resetPickedTime");
    Calendar now = Calendar.getInstance();
    int resetHour = -1;
    int resetMinute = -1;
    Calendar day = Calendar.getInstance();
    if (getSelectedDate().getValue() != null) {
      day.setTime(getSelectedDate().getValue());
    }
    if (getPickedTime().getValue() == null || daysBetween(now, day) > 0) {
      // no time picked yet, or a time on a later day: nothing has passed
      return;
    }

    if (getPickedTime().getValue().getFirst() < now.get(Calendar.HOUR_OF_DAY)) {
      resetHour = now.get(Calendar.HOUR_OF_DAY);
      resetMinute = now.get(Calendar.MINUTE);
    }

    if (getPickedTime().getValue().getFirst() == now.get(Calendar.HOUR_OF_DAY)
        && getPickedTime().getValue().getSecond() < now.get(Calendar.MINUTE)) {
      resetHour = now.get(Calendar.HOUR_OF_DAY);
      resetMinute = now.get(Calendar.MINUTE);
    }

    if (resetHour != -1 && resetMinute != -1) {
      Pair<Integer, Integer> resetTime =
          new Pair<>(resetHour, resetMinute);
      getPickedTime().setValue(resetTime);
      getTimeMode().setValue(TimeMode.NOW);
    }
  }
}
