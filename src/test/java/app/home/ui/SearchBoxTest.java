package app.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.app.HomeScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.layout.Labeled;
import app.recents.RouteViewModel;
import app.search.SearchFragment;
import uk.co.mxdata.washingtonmetro.R;

@RunWith(RobolectricTestRunner.class)
public class SearchBoxTest {

    @Test
    public void theSearchBoxOpensTheSearchTakesTextClearsAndSwapsAndItsResultIsSelected() {
        HomeActivity activity = HomeScreen.start();
        assertEquals(activity.getString(R.string.where_to), activity.staticSearchText.getText().toString());

        activity.mapFromToBox.performClick();
        HomeScreen.run(() -> activity.searchSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED
                && activity.searchText.hasFocus());
        assertEquals("search", activity.mapViewModel.getActiveFragment().getValue());
        assertEquals(activity.getString(R.string.search_places), activity.searchText.getHint().toString());
        SearchFragment search = (SearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.search_sheet_content);

        activity.swapButton.performClick();
        assertEquals(RouteViewModel.Direction.FROM, activity.routeViewModel.getDirection().getValue());
        assertEquals(activity.getString(R.string.where_from), activity.staticSearchText.getText().toString());
        activity.searchText.setText("Judiciary");
        // each text is searched on a thread of its own: its results land before the next text, as when a user types
        HomeScreen.run(() -> result(search, "Judiciary Square") >= 0);
        activity.clearButton.performClick();
        assertEquals("", activity.searchText.getText().toString());

        activity.searchText.setText("Union");
        HomeScreen.run(() -> "Union".equals(search.adapter.query) && result(search, "Union Station") >= 0);
        search.searchList.findViewHolderForAdapterPosition(result(search, "Union Station")).itemView.performClick();
        HomeScreen.run(() -> "B03".equals(activity.routeViewModel.getFromName()));
        assertTrue(activity.searchSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED);
    }

    /** The position of the result with the name in the search list, or -1. */
    private static int result(SearchFragment search, String name) {
        for (int i = 0; i < search.adapter.getItemCount(); i++) {
            Labeled item = search.adapter.getItemAt(i);
            if (item != null && name.equals(item.getSubtitle()) && search.searchList.findViewHolderForAdapterPosition(i) != null) {
                return i;
            }
        }
        return -1;
    }
}
