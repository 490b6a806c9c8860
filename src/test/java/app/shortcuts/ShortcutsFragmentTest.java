package app.shortcuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.app.HomeActivity;

import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.AppTestSupport;
import app.cluster.Cluster;
import app.recents.RouteViewModel;
import app.station.StationInfoFragment;
import server.SpsServer;
import uk.co.mxdata.washingtonmetro.R;

@RunWith(RobolectricTestRunner.class)
public class ShortcutsFragmentTest {
    private HomeActivity activity;

    @After
    public void tearDown() {
        AppTestSupport.settle();
    }

    @Before
    public void setUp() {
        activity = AppTestSupport.startHomeAfresh();
    }

    private StationInfoFragment card() {
        return (StationInfoFragment) activity.navigator.fragmentManager.findFragmentById(R.id.bottom_sheet_content);
    }

    private ShortcutsFragment drawer() {
        Fragment left = activity.navigator.fragmentManager.findFragmentById(R.id.left_container);
        return left instanceof ShortcutsFragment ? (ShortcutsFragment) left : null;
    }

    /** The alert of a failed map download, if showing. */
    private static Dialog failedAlert() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
            if (dialog.isShowing() && title != null && "Map unavailable".contentEquals(title.getText())) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Waits with the screen drawn as time passes: the drawer slides only as frames are drawn (Robolectric draws none
     * by itself, so its slide would never end).
     */
    private void waitDrawn(BooleanSupplier condition) {
        View screen = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        AppTestSupport.waitAsTimePasses(() -> {
            screen.draw(canvas);
            return condition.getAsBoolean();
        });
    }

    private ShortcutsFragment openDrawer() {
        activity.mapShortcutsButton.performClick();
        waitDrawn(() -> activity.navigator.isLeftDrawerOpen() && drawer() != null && drawer().shortcutsList.getChildCount() > 1);
        return drawer();
    }

    static View listRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppTestSupport.waitAsTimePasses(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Cluster selectedTo() {
        return activity.routeViewModel.getSelection().getValue().to;
    }

    @Test
    public void aStationAddedFromItsCardIsListedAndHomeIsSetOpenedAndClearedForGood() {
        RouteViewModel.RouteSelection selection = activity.routeViewModel.copySelection();
        selection.from = new Cluster("A01");
        activity.routeViewModel.getSelection().setValue(selection);
        AppTestSupport.waitAsTimePasses(() -> card() != null && activity.navigator.stationSheet.getState() == 6
                && card().departureAdapter.getItemCount() > 0);
        card().departuresHint.performClick();
        AppTestSupport.waitAsTimePasses(() -> card().addShortcutButton.getVisibility() == View.VISIBLE);
        card().addShortcutButton.performClick();
        AppTestSupport.waitAsTimePasses(() -> card().addShortcutButton.getVisibility() == View.GONE);

        // the drawer lists it; a tap on Home with none set searches for one, and the pick is opened
        ShortcutsFragment drawer = openDrawer();
        assertEquals("Metro Center", ((PlaceEntry) drawer.shortcutAdapter.items.get(1)).name);
        listRow(drawer.shortcutsList, 0).findViewById(R.id.shortcuts_item_home_layout).performClick();
        AppTestSupport.waitAsTimePasses(() -> drawer() == null
                && activity.navigator.fragmentManager.findFragmentById(R.id.left_container) instanceof ShortcutSearchFragment);
        ShortcutSearchFragment search = (ShortcutSearchFragment) activity.navigator.fragmentManager.findFragmentById(R.id.left_container);
        AppTestSupport.waitAsTimePasses(() -> search.isResumed() && search.resultsAdapter.getItemCount() > 0);
        search.searchText.setText("union");
        AppTestSupport.waitAsTimePasses(() -> search.resultsAdapter.getItemCount() < 10);
        listRow(search.searchList, 0).performClick();
        waitDrawn(() -> selectedTo() != null && "B03".equals(selectedTo().clusterId) && !activity.navigator.isLeftDrawerOpen());
        assertEquals("Union Station", drawer().shortcutsViewModel.getHomeShortcut().getValue().name);

        // a long press clears Home, and it stays cleared after a restart
        openDrawer();
        listRow(drawer().shortcutsList, 0).findViewById(R.id.shortcuts_item_home_layout).performLongClick();
        assertNull(drawer().shortcutsViewModel.getHomeShortcut().getValue());
        activity.finish();
        AppTestSupport.resetSingletons();
        activity = AppTestSupport.startHome();
        assertNull(openDrawer().shortcutsViewModel.getHomeShortcut().getValue());
        assertTrue(drawer().shortcutsViewModel.containsShortcut("A01"));
    }

    @Test
    public void anEarlierVersionsFavouritesAndHomeBecomeShortcutsAtTheStart() throws Exception {
        activity.finish();
        // an earlier version's files, by its own ids: a favourite from Union Station (6) to the Air and Space Museum
        // (a place, 1), and Gallery Place (4) as home
        Files.write(activity.getFileStreamPath("favourites.json").toPath(), ("{\"favourite_list\":[{"
                + "\"from\":{\"id\":\"6\",\"type\":\"STATION\"},\"to\":{\"id\":\"1\",\"type\":\"POI\"}}]}").getBytes());
        Files.write(activity.getFileStreamPath("favouriteLocations.json").toPath(), ("{\"favourite_location_list\":["
                + "{\"tagged_place\":{\"id\":\"4\",\"location_tag\":\"home\",\"type\":\"STATION\"}}]}").getBytes());
        AppTestSupport.resetSingletons();
        activity = AppTestSupport.startHome();

        ShortcutsFragment drawer = openDrawer();
        assertTrue(drawer.shortcutsViewModel.containsShortcut("B03"));
        assertEquals("National Air and Space Museum", drawer.shortcutsViewModel.getShortcutsMap().getValue().get("P1").name);
        assertEquals("B01", drawer.shortcutsViewModel.getHomeShortcut().getValue().id);
        assertFalse(activity.getFileStreamPath("favourites.json").exists());
    }

    @Test
    public void anOfficialMapIsDownloadedToTheCacheAndOpenedAndAFailedDownloadIsShown() {
        ShortcutsFragment drawer = openDrawer();
        RecyclerView maps = drawer.getView().findViewById(R.id.shortcuts_maps_recycler_view);
        AppTestSupport.waitAsTimePasses(() -> drawer.mapsAdapter.getItemCount() == 2);
        assertEquals("Official maps", drawer.mapsTitle.getText().toString());
        assertEquals(View.VISIBLE, drawer.remoteMapsLayout.getVisibility());
        // each card shows the thumbnail and icon the server has for it
        RemoteMapsAdapter.RemoteMapViewHolder card = (RemoteMapsAdapter.RemoteMapViewHolder) maps.getChildViewHolder(listRow(maps, 0));
        AppTestSupport.waitAsTimePasses(() -> card.backgroundImage.getDrawable() instanceof BitmapDrawable
                && card.contentImage.getDrawable() instanceof BitmapDrawable);
        String url = drawer.mapsAdapter.remoteMaps.get(0).downloadUrl;

        SpsServer.failing = true;
        listRow(maps, 0).findViewById(R.id.remote_map_card_view).performClick();
        AppTestSupport.waitAsTimePasses(() -> failedAlert() != null);
        Dialog alert = failedAlert();
        assertFalse(RemoteMapCache.getInstance().isMapCached(activity, url));
        alert.dismiss();

        SpsServer.failing = false;
        listRow(maps, 0).findViewById(R.id.remote_map_card_view).performClick();
        AppTestSupport.waitAsTimePasses(() -> activity.navigator.fragmentManager.findFragmentById(R.id.left_container) instanceof RemoteMapFragment);
        RemoteMapFragment viewer = (RemoteMapFragment) activity.navigator.fragmentManager.findFragmentById(R.id.left_container);
        AppTestSupport.waitAsTimePasses(() -> viewer.pdfView != null && viewer.pdfView.getPageCount() == 1);
        assertTrue(RemoteMapCache.getInstance().isMapCached(activity, url));
        assertEquals("Metro system map", ((TextView) viewer.getView().findViewById(R.id.remote_map_title_textview)).getText().toString());
    }

    @Test
    public void aPlaceAddedThroughTheShortcutSearchIsListedAndOpensAtItsNearestStation() {
        ShortcutsFragment drawer = openDrawer();
        listRow(drawer.shortcutsList, drawer.shortcutAdapter.getItemCount() - 1).performClick();
        AppTestSupport.waitAsTimePasses(() -> activity.navigator.fragmentManager.findFragmentById(R.id.left_container) instanceof ShortcutSearchFragment);
        ShortcutSearchFragment search = (ShortcutSearchFragment) activity.navigator.fragmentManager.findFragmentById(R.id.left_container);
        AppTestSupport.waitAsTimePasses(() -> search.isResumed() && search.resultsAdapter.getItemCount() > 0);
        // stations and places are listed
        assertTrue(names(search).contains("Metro Center"));
        assertTrue(names(search).contains("The White House"));

        search.searchText.setText("white house");
        AppTestSupport.waitAsTimePasses(() -> search.resultsAdapter.getItemCount() < 10);
        listRow(search.searchList, names(search).indexOf("The White House")).performClick();
        waitDrawn(() -> drawer() != null && drawer().shortcutAdapter.getItemCount() == 3 && drawer().shortcutsList.getChildCount() == 3);
        PlaceEntry place = (PlaceEntry) drawer().shortcutAdapter.items.get(1);
        assertEquals("P4", place.id);
        assertEquals("C02", place.code);

        listRow(drawer().shortcutsList, 1).findViewById(R.id.shortcuts_item_card_layout).performClick();
        waitDrawn(() -> selectedTo() != null && !activity.navigator.isLeftDrawerOpen());
        assertEquals("C02", selectedTo().clusterId);
        assertEquals("P4", selectedTo().poi.getId());
    }

    private static java.util.List<String> names(ShortcutSearchFragment search) {
        java.util.ArrayList<String> names = new java.util.ArrayList<>();
        for (Object row : search.resultsAdapter.rows) {
            names.add(row instanceof app.layout.Labeled ? ((app.layout.Labeled) row).getSubtitle() : "#");
        }
        return names;
    }
}
