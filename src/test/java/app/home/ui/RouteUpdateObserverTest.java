package app.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.app.HomeScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.cardview.steps.JourneyResultFragment;
import app.cluster.Cluster;
import app.recents.RouteViewModel;
import app.station.StationInfoFragment;
import uk.co.mxdata.washingtonmetro.R;

@RunWith(RobolectricTestRunner.class)
public class RouteUpdateObserverTest {

    @Test
    public void oneEndShowsTheStationBothTheRouteAndNoneClosesTheSheetsAndStartsTheRatingCountdown() {
        HomeActivity activity = HomeScreen.start();

        select(activity, null, "A01");
        HomeScreen.run(() -> activity.stationSheetBehavior.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.bottom_sheet_content) instanceof StationInfoFragment);
        assertEquals("station", activity.mapViewModel.getActiveFragment().getValue());

        select(activity, "B03", "A01");
        // each answer that lands shows the route sheet anew (hidden, then up): wait for the journeys first
        HomeScreen.run(() -> !activity.routeViewModel.getRoutes().getValue().isEmpty()
                && activity.routeSheetBehavior.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.route_sheet_content) instanceof JourneyResultFragment);
        assertEquals("route", activity.mapViewModel.getActiveFragment().getValue());
        // the user pulls the journeys up: a route card seen counts towards the rating prompt
        activity.routeSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        HomeScreen.run(() -> activity.routeSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED);

        activity.routeViewModel.resetSelection();
        HomeScreen.run(() -> activity.routeSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN);
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, activity.stationSheetBehavior.getState());
        assertNotNull(activity.ratingPrompter.countdownTimer);
    }

    /** Sets the from/to stations as the app's pickers do. */
    static void select(HomeActivity activity, String from, String to) {
        RouteViewModel.RouteSelection selection = activity.routeViewModel.copySelection();
        selection.from = from == null ? null : new Cluster(from);
        selection.to = to == null ? null : new Cluster(to);
        activity.routeViewModel.getSelection().setValue(selection);
    }
}
