package com.melvovio.isubway.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.cluster.Cluster;
import app.push.PushRegistrar;
import app.recents.RouteViewModel;

@RunWith(RobolectricTestRunner.class)
public class BackNavigationTest {

    private static void select(HomeActivity activity, String from, String to) {
        RouteViewModel.RouteSelection selection = activity.routeViewModel.copySelection();
        selection.from = from == null ? null : new Cluster(from);
        selection.to = to == null ? null : new Cluster(to);
        activity.routeViewModel.getSelection().setValue(selection);
    }

    private static void back(HomeActivity activity) {
        activity.onBackPressed();
        HomeScreen.idle(1000);
    }

    @Test
    public void backLowersTheStationCardThenClosesItThenLeavesTheApp() {
        HomeActivity activity = HomeScreen.start();
        select(activity, null, "A01");
        HomeScreen.run(() -> activity.stationSheetBehavior.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED);
        activity.stationSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        HomeScreen.run(() -> activity.stationSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED);

        back(activity);
        assertEquals(BottomSheetBehavior.STATE_HALF_EXPANDED, activity.stationSheetBehavior.getState());
        assertEquals("A01", activity.routeViewModel.getToName());

        back(activity);
        assertNull(activity.routeViewModel.getToName());
        assertEquals("map", activity.mapViewModel.getActiveFragment().getValue());
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, activity.stationSheetBehavior.getState());
        assertFalse(activity.isFinishing());

        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesThePanelTheDrawerAndTheSearchFirst() {
        HomeActivity activity = HomeScreen.start();

        // a push notification's web page over the home screen
        PushRegistrar.getInstance().launchUrl(activity, "News", "https://washington.isubway.app/news");
        back(activity);
        assertEquals(View.GONE, activity.actionBarHelper.notificationLayout.getVisibility());
        assertFalse(activity.isFinishing());

        activity.mapAboutButton.performClick();
        HomeScreen.run(() -> activity.navigator.isRightDrawerOpen());
        back(activity);
        assertFalse(activity.navigator.isRightDrawerOpen());

        activity.mapFromToBox.performClick();
        HomeScreen.run(() -> activity.searchSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED);
        back(activity);
        assertEquals("map", activity.mapViewModel.getActiveFragment().getValue());
        assertTrue(activity.searchSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backFromTheRouteCardClearsTheLastSideChosenAndShowsTheOtherStation() {
        HomeActivity activity = HomeScreen.start();
        select(activity, "B03", "A01");
        // the journeys come from the server on their own thread: the route card shows once they are in
        HomeScreen.run(() -> activity.routeViewModel.getRouteResult().getValue() != null
                && activity.routeSheetBehavior.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED);
        activity.routeSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        HomeScreen.run(() -> activity.routeSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED);

        back(activity);
        assertEquals(BottomSheetBehavior.STATE_HALF_EXPANDED, activity.routeSheetBehavior.getState());
        back(activity);
        assertEquals("B03", activity.routeViewModel.getFromName());
        assertNull(activity.routeViewModel.getToName());
        HomeScreen.run(() -> activity.stationSheetBehavior.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED);
        assertEquals("station", activity.mapViewModel.getActiveFragment().getValue());
    }
}
