package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.app.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.AppTestSupport;
import app.cluster.Cluster;
import app.layout.Labeled;
import app.station.StationInfoFragment;
import uk.co.mxdata.washingtonmetro.R;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
    private HomeActivity activity;

    @After
    public void tearDown() {
        AppTestSupport.settle();
    }

    @Before
    public void setUp() {
        activity = AppTestSupport.startHomeAfresh();
    }

    private SearchFragment search() {
        return (SearchFragment) activity.navigator.fragmentManager.findFragmentById(R.id.search_sheet_content);
    }

    private SearchFragment openSearch() {
        activity.mapFromToBox.performClick();
        AppTestSupport.waitAsTimePasses(() -> search() != null && search().isResumed() && search().adapter.getItemCount() > 0);
        return search();
    }

    /** The rows as shown: section headers as "#", places by name. */
    private static List<String> rows(SearchFragment fragment) {
        ArrayList<String> names = new ArrayList<>();
        for (Object row : fragment.adapter.rows) {
            names.add(row instanceof Labeled ? ((Labeled) row).getSubtitle() : "#");
        }
        return names;
    }

    private static View row(SearchFragment fragment, String name) {
        int position = rows(fragment).indexOf(name);
        fragment.searchList.scrollToPosition(position);
        AppTestSupport.waitAsTimePasses(() -> fragment.searchList.findViewHolderForAdapterPosition(position) != null);
        return fragment.searchList.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks a place and waits for the search sheet to go and the station card to show it. */
    private Cluster pick(String name) {
        row(search(), name).performClick();
        AppTestSupport.waitAsTimePasses(() -> search() == null && "station".equals(activity.navigator.currentBackStackTag()));
        return activity.routeViewModel.getSelection().getValue().to;
    }

    @Test
    public void typingFiltersStationsAndPlacesAndTappingOneSelectsIt() {
        SearchFragment fragment = openSearch();
        int everything = fragment.adapter.getItemCount();

        // stations and places: names that start with the text, then a later word, then fuzzy matches
        activity.searchText.setText("capitol");
        AppTestSupport.waitAsTimePasses(() -> fragment.adapter.getItemCount() < everything);
        assertEquals(Arrays.asList("Capitol South", "United States Capitol", "Capital One Arena"), rows(fragment));
        activity.clearButton.performClick();
        AppTestSupport.waitAsTimePasses(() -> fragment.adapter.getItemCount() == everything);

        activity.searchText.setText("capitol");
        AppTestSupport.waitAsTimePasses(() -> fragment.adapter.getItemCount() < everything);
        assertEquals("D05", pick("Capitol South").clusterId);

        // the pick is listed under recents; the close button leaves the card as it was
        SearchFragment again = openSearch();
        assertEquals(Arrays.asList("#", "Capitol South", "#"), rows(again).subList(0, 3));
        again.closeButton.performClick();
        AppTestSupport.waitAsTimePasses(() -> search() == null);
        assertEquals("station", activity.navigator.currentBackStackTag());
        assertEquals("D05", activity.routeViewModel.getSelection().getValue().to.clusterId);
    }

    @Test
    public void aPlaceSelectsItsNearestStationAndIsKeptAsARecentPlace() {
        openSearch();
        activity.searchText.setText("white house");
        AppTestSupport.waitAsTimePasses(() -> rows(search()).contains("The White House"));
        Cluster picked = pick("The White House");
        assertEquals("C02", picked.clusterId);
        assertEquals("P4", picked.poi.getId());
        StationInfoFragment card = (StationInfoFragment) activity.navigator.fragmentManager.findFragmentById(R.id.bottom_sheet_content);
        AppTestSupport.waitAsTimePasses(() -> card.nearestPoiLayout.getVisibility() == View.VISIBLE);
        assertEquals("Nearest station to The White House", card.nearestToView.getText().toString());

        assertEquals(Arrays.asList("#", "The White House", "McPherson Square", "#"), rows(openSearch()).subList(0, 4));
    }

    @Test
    public void thePlaceAlreadySelectedIsRefused() {
        openSearch();
        pick("Metro Center");
        openSearch();
        row(search(), "Metro Center").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Metro Center is already selected", ShadowToast.getTextOfLatestToast());
        assertNotNull(search());
    }

    @Test
    public void aRecentSwipedAwayIsForgotten() {
        openSearch();
        pick("Metro Center");
        SearchFragment fragment = openSearch();
        View recent = row(fragment, "Metro Center");
        assertTrue(fragment.adapter.isRecentPosition(1));

        swipeRight(fragment.searchList, recent);
        AppTestSupport.waitAsTimePasses(() -> activity.mapViewModel.getRecents().getValue().isEmpty());
        assertEquals("Archives", rows(fragment).get(0));
        assertEquals("[]", activity.getSharedPreferences("recents", 0).getString("list_json_v1", null));
    }

    /** A finger drawn across the row from left to right, as the list's swipe helper sees it. */
    private static void swipeRight(RecyclerView list, View row) {
        long start = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        float width = list.getWidth();
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10, MotionEvent.ACTION_MOVE, 10 + width * step / 10f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, width, y, 0));
    }
}
