package app.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.app.HomeScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.co.mxdata.washingtonmetro.R;

@RunWith(RobolectricTestRunner.class)
public class HomeNavigatorTest {

    /** A finger drawn across the view, from one point to the other, then lifted. */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            HomeScreen.idle(16);
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, toY, 0));
        HomeScreen.idle(1000);
    }

    @Test
    public void theDrawersOpenByTapOrSwipeAndASheetSwipedAwayIsClosed() {
        HomeActivity activity = HomeScreen.start();
        HomeNavigator navigator = activity.navigator;
        DrawerLayout drawers = navigator.drawerLayout;

        // the about button opens the right drawer and locks the left one
        activity.mapAboutButton.performClick();
        HomeScreen.run(navigator::isRightDrawerOpen);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawers.getDrawerLockMode(navigator.leftNavigationView));
        activity.mapShortcutsButton.performClick();
        HomeScreen.idle(1000);
        assertFalse(navigator.isLeftDrawerOpen());
        drawers.closeDrawer(navigator.rightNavigationView);
        HomeScreen.run(() -> !navigator.isRightDrawerOpen());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawers.getDrawerLockMode(navigator.leftNavigationView));

        // a swipe from the left edge opens the shortcuts, one back to the edge closes them
        int middle = drawers.getHeight() / 2;
        drag(drawers, 1, middle, drawers.getWidth() * 0.9f, middle);
        assertTrue(navigator.isLeftDrawerOpen());
        drag(drawers, drawers.getWidth() * 0.9f, middle, 1, middle);
        assertFalse(navigator.isLeftDrawerOpen());

        // the station card swiped down off the screen is closed by the user: its station is let go
        RouteUpdateObserverTest.select(activity, null, "A01");
        HomeScreen.run(() -> activity.stationSheetBehavior.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED);
        View sheets = activity.findViewById(R.id.card_holder_layout);
        int top = activity.stationSheet.getTop();
        drag(sheets, sheets.getWidth() / 2f, top + 20, sheets.getWidth() / 2f, sheets.getHeight() - 1);
        HomeScreen.run(() -> activity.stationSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN);
        assertNull(activity.routeViewModel.getToName());
        assertEquals("map", activity.mapViewModel.getActiveFragment().getValue());

        // so is a route card opened straight over the map: nothing stays above the map
        RouteUpdateObserverTest.select(activity, "B03", "A01");
        HomeScreen.run(() -> activity.routeSheetBehavior.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED);
        assertEquals("route", navigator.currentBackStackTag());
        top = activity.routeSheet.getTop();
        drag(sheets, sheets.getWidth() / 2f, top + 20, sheets.getWidth() / 2f, sheets.getHeight() - 1);
        HomeScreen.run(() -> activity.routeSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN);
        assertEquals(1, navigator.fragmentManager.getBackStackEntryCount());
    }
}
