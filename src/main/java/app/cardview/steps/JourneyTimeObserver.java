/*
 * Turns a journey into the two strings the time picker view model exposes: a display text for the
 * start and a summary text for the arrival. In NOW mode the display text is the localized "now"
 * string; otherwise it is the departure time, with a day label when the departure is not on the
 * view model's current day. The summary gets a day label when the last leg ends on a different
 * calendar day than the departure.
 */
package app.cardview.steps;

import androidx.lifecycle.Observer;

import java.util.Calendar;
import java.util.Date;

import app.cardview.steps.TimePickerViewModel.TimeMode;
import app.cluster.Journey;
import app.logging.AppLogger;
import uk.co.mxdata.washingtonmetro.R;

/**
 * Observer that updates the departure and arrival texts when the journey changes.
 */
public final class JourneyTimeObserver implements Observer<Journey> {
  public final JourneyResultFragment fragment;

  public JourneyTimeObserver(JourneyResultFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onChanged(Journey journey) {
    // Nothing is updated for a missing journey or a detached fragment, since every text here needs
    // a context.
    if (journey == null || fragment.getContext() == null) {
      return;
    }
    TimeMode mode = fragment.timePickerViewModel.getTimeMode().getValue();
    if (mode == TimeMode.NOW) {
      fragment.timePickerViewModel.getDisplayText().setValue(fragment.getString(R.string.now));
    } else {
      String text = journey.getDepartureTimeText(fragment.getContext());
      // An empty departure text leaves the display text unchanged and only logs.
      if (text.length() == 0) {
        AppLogger.debug(JourneyResultFragment.TAG, "no valid route start time for journey display");
      } else {
        Date startTime = journey.getDepartureTime();
        if (startTime != null && !fragment.timePickerViewModel.isSameDay(startTime)) {
          String day = TimePickerViewModel.formatDayLabel(fragment.getContext(), startTime, true);
          text =
              fragment.getString(
                  R.string.time_day, journey.getDepartureTimeText(fragment.getContext()), day);
          fragment.timePickerViewModel.getDisplayText().setValue(text);
        } else {
          fragment.timePickerViewModel.getDisplayText().setValue(journey.getDepartureTimeText(fragment.getContext()));
        }
      }
    }
    // The summary is first set to the plain arrival time and may be replaced below by a version
    // with a day label.
    fragment.timePickerViewModel.getSummaryText().setValue(journey.getArrivalTimeText(fragment.getContext()));

    Date startTime = journey.getDepartureTime();
    // The end time comes from the last leg; with zero legs it is null, and the summary keeps its
    // plain text.
    Date endTime =
        journey.getLegCount() == 0 ? null : journey.getLeg(journey.getLegCount() - 1).getEndTime();
    if (startTime == null || endTime == null) {
      return;
    }
    Calendar startDay = Calendar.getInstance();
    startDay.setTime(startTime);
    Calendar endDay = Calendar.getInstance();
    endDay.setTime(endTime);
    // Append the day label when the journey ends on a different day than it starts.
    if (TimePickerViewModel.daysBetween(startDay, endDay) != 0) {
      String day = TimePickerViewModel.formatDayLabel(fragment.getContext(), endTime, true);
      String timeDayString =
          fragment.getString(R.string.time_day, journey.getArrivalTimeText(fragment.getContext()), day);
      fragment.timePickerViewModel.getSummaryText().setValue(timeDayString);
    }
  }
}
