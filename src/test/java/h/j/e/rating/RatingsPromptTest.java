package h.j.e.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.melvovio.isubway.app.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppTestSupport;
import app.cluster.Cluster;
import app.recents.RouteViewModel;
import uk.co.mxdata.washingtonmetro.R;

@RunWith(RobolectricTestRunner.class)
public class RatingsPromptTest {
    private HomeActivity activity;

    @After
    public void tearDown() {
        AppTestSupport.settle();
    }

    @Before
    public void setUp() {
        activity = AppTestSupport.startHomeAfresh();
    }

    private RatingPromptDialog prompt() {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(RatingPromptDialog.TAG);
        return dialog != null && dialog.isResumed() ? (RatingPromptDialog) dialog : null;
    }

    /** Looks at a route card (journeys pulled up), then closes it and stays on the map for the countdown. */
    private void seeARouteAndReturnToTheMap() {
        RouteViewModel.RouteSelection selection = activity.routeViewModel.copySelection();
        selection.from = new Cluster("B03");
        selection.to = new Cluster("A01");
        activity.routeViewModel.getSelection().setValue(selection);
        AppTestSupport.waitAsTimePasses(() -> activity.routeSheetBehavior.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED
                || activity.routeSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED);
        // pulled up again while the sheet is still coming in, until it stays up
        AppTestSupport.waitAsTimePasses(() -> {
            if (activity.routeSheetBehavior.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                activity.routeSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
            return activity.routeSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED;
        });
        activity.routeViewModel.resetSelection();
        AppTestSupport.waitAsTimePasses(() -> activity.routeSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN);
    }

    @Test
    public void afterARouteCardThePromptShowsDismissIsRecordedAndItWaitsTenDays() {
        SharedPreferences prefs = activity.getSharedPreferences("RatingPrefs", 0);
        seeARouteAndReturnToTheMap();
        AppTestSupport.waitAsTimePasses(() -> prompt() != null);
        long shown = prefs.getLong("lastRatingDateTime", 0);
        assertTrue(System.currentTimeMillis() - shown < 60000);

        prompt().getView().findViewById(R.id.rate_skip_button).performClick();
        AppTestSupport.waitAsTimePasses(() -> prompt() == null);
        assertFalse(prefs.getBoolean("userHasRated", false));

        // within 10 days: no countdown, no prompt
        seeARouteAndReturnToTheMap();
        assertNull(activity.ratingPrompter.countdownTimer);
        for (int i = 0; i < 80; i++) {
            AppTestSupport.waitAsTimePasses(() -> true);
        }
        assertNull(prompt());
        assertEquals(shown, prefs.getLong("lastRatingDateTime", 0));
    }

    @Test
    public void thePositiveAnswerOpensTheStoreAndIsRecorded() {
        SharedPreferences prefs = activity.getSharedPreferences("RatingPrefs", 0);
        // the last prompt was 11 days ago
        prefs.edit().putLong("lastRatingDateTime", System.currentTimeMillis() - 11 * 86400000L).commit();
        seeARouteAndReturnToTheMap();
        AppTestSupport.waitAsTimePasses(() -> prompt() != null);

        prompt().getView().findViewById(R.id.rate_button).performClick();
        AppTestSupport.waitAsTimePasses(() -> prefs.getBoolean("userHasRated", false));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=uk.co.mxdata.washingtonmetro", store.getDataString());
        assertNull(prompt());
    }
}
