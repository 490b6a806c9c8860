package app.cardview.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import app.cluster.Cluster;
import app.cluster.Journey;
import com.melvovio.isubway.app.HomeActivity;
import server.SpsServer;

/** The time picker the route card opens: leave at / arrive by, the time, the day, "now". */
@RunWith(RobolectricTestRunner.class)
public class TimePickerDialogFragmentTest {
    private HomeActivity activity;
    private JourneyResultFragment card;

    @Before
    public void setUp() {
        activity = JourneyResultFragmentTest.startHome().get();
        card = JourneyResultFragmentTest.chooseRoute(activity, new Cluster("A03"), new Cluster("F05"));
    }

    private TimePickerDialogFragment open(View label) {
        label.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return (TimePickerDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(TimePickerDialogFragment.TAG);
    }

    private String lastJourneyPlan(Runnable action) {
        Journey before = JourneyResultFragmentTest.routeModel(activity).getRouteResult().getValue();
        SpsServer.requests.clear();
        action.run();
        JourneyResultFragmentTest.run(() -> SpsServer.requests.stream().anyMatch(r -> r.contains("journeyplan"))
                && JourneyResultFragmentTest.routeModel(activity).getRouteResult().getValue() != before);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return SpsServer.requests.stream().filter(r -> r.contains("journeyplan")).reduce((a, b) -> b).get();
    }

    @Test
    public void anArriveByTimeTomorrowChangesTheSearchAndTheCardsLabelsAndNowResetsThem() {
        TimePickerDialogFragment picker = open(card.timePickerArriveText);
        assertTrue(picker.arriveButton.isChecked());
        assertEquals("Today", picker.dateText.getText().toString());
        assertEquals(View.INVISIBLE, picker.previousDateButton.getVisibility());

        picker.timePicker.setHour(9);
        picker.timePicker.setMinute(5);
        picker.nextDateButton.performClick();
        assertEquals("Tomorrow", picker.dateText.getText().toString());
        assertEquals(View.VISIBLE, picker.previousDateButton.getVisibility());

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        String request = lastJourneyPlan(picker.updateButton::performClick);
        assertTrue(request, request.contains("type=etime&time=09:05&date=" + new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(tomorrow.getTime())));
        Journey journey = JourneyResultFragmentTest.routeModel(activity).getRouteResult().getValue();
        Calendar arrival = Calendar.getInstance();
        arrival.setTime(journey.getLeg(journey.getLegCount() - 1).getEndTime());
        assertEquals(tomorrow.get(Calendar.DATE), arrival.get(Calendar.DATE));
        assertTrue(arrival.get(Calendar.HOUR_OF_DAY) * 60 + arrival.get(Calendar.MINUTE) <= 9 * 60 + 5);
        assertEquals("Leave " + journey.getDepartureTimeText(activity) + " Tomorrow", card.timePickerLeaveText.getText().toString());
        assertEquals("Arrive " + journey.getArrivalTimeText(activity), card.timePickerArriveText.getText().toString());
        java.util.List<String> rows = JourneyResultFragmentTest.rows(card);
        assertEquals("Set off Tomorrow at " + journey.getDepartureTimeText(activity), rows.get(0));
        assertEquals("Arrive Tomorrow by " + journey.getArrivalTimeText(activity), rows.get(rows.size() - 1));

        // the picker opens again on the chosen day and time; "now" searches from now again
        picker = open(card.timePickerLeaveText);
        assertEquals("Tomorrow", picker.dateText.getText().toString());
        assertEquals(9, (int) picker.timePicker.getHour());
        request = lastJourneyPlan(picker.resetButton::performClick);
        assertTrue(request, !request.contains("type=") && !request.contains("time="));
        assertEquals("Leave Now", card.timePickerLeaveText.getText().toString());
    }

    @Test
    public void theDayRunsFromTodayToSixDaysAheadAndALeaveTimeLaterTodayIsSearchedAsLeaveAtAPassedOneFromNow() {
        TimePickerDialogFragment picker = open(card.timePickerLeaveText);
        for (int i = 0; i < 8; i++) {
            picker.nextDateButton.performClick();
        }
        Calendar last = Calendar.getInstance();
        last.add(Calendar.DATE, 6);
        assertEquals(DateFormat.format("EEEE dd MMM", last).toString(), picker.dateText.getText().toString());
        assertEquals(View.INVISIBLE, picker.nextDateButton.getVisibility());
        for (int i = 0; i < 8; i++) {
            picker.previousDateButton.performClick();
        }
        assertEquals("Today", picker.dateText.getText().toString());
        assertEquals(View.INVISIBLE, picker.previousDateButton.getVisibility());
        assertEquals(View.VISIBLE, picker.nextDateButton.getVisibility());

        // 23:59 today has not passed yet
        picker.timePicker.setHour(23);
        picker.timePicker.setMinute(59);
        String request = lastJourneyPlan(picker.updateButton::performClick);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(Calendar.getInstance().getTime());
        assertTrue(request, request.contains("type=stime&time=23:59&date=" + today));
        Journey journey = JourneyResultFragmentTest.routeModel(activity).getRouteResult().getValue();
        String leave = card.timePickerLeaveText.getText().toString();
        assertTrue(leave, leave.startsWith("Leave " + journey.getDepartureTimeText(activity)));

        // a time today that has passed already is searched from now
        picker = open(card.timePickerLeaveText);
        picker.timePicker.setHour(0);
        picker.timePicker.setMinute(0);
        request = lastJourneyPlan(picker.updateButton::performClick);
        assertTrue(request, !request.contains("type="));
        assertEquals("Leave Now", card.timePickerLeaveText.getText().toString());
    }
}
