package app.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.melvovio.isubway.app.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import app.AppTestSupport;
import app.camera.HomeMaps;
import app.camera.MapFragment;
import app.cluster.Cluster;
import app.recents.RouteViewModel;
import app.search.SearchFragment;
import server.SpsServer;
import uk.co.mxdata.washingtonmetro.R;

@RunWith(RobolectricTestRunner.class)
public class StationInfoFragmentTest {
    private HomeActivity activity;

    @After
    public void tearDown() {
        AppTestSupport.settle();
    }

    @Before
    public void setUp() {
        activity = AppTestSupport.startHomeAfresh();
    }

    /** Selects the station as a tap on the map does, and waits for its card to show with a board (or its error). */
    private StationInfoFragment select(String code) {
        RouteViewModel.RouteSelection selection = activity.routeViewModel.copySelection();
        selection.from = new Cluster(code);
        activity.routeViewModel.getSelection().setValue(selection);
        AppTestSupport.waitAsTimePasses(() -> card() != null && card().departureShimmer.getVisibility() == View.GONE
                && activity.navigator.stationSheet.getState() == 6);
        return card();
    }

    private StationInfoFragment card() {
        return (StationInfoFragment) activity.navigator.fragmentManager.findFragmentById(R.id.bottom_sheet_content);
    }

    private long boardRequests() {
        return SpsServer.requests.stream().filter(request -> request.contains("rid=departures")).count();
    }

    @Test
    public void aSelectedStationShowsItsLinesLiveDeparturesAndStreetMap() {
        StationInfoFragment card = select("A01");

        assertEquals("Metro Center", card.stationNameView.getText().toString());
        assertEquals(1, boardRequests());
        assertEquals(2, card.linePanel.getChildCount());
        HashSet<String> destinations = new HashSet<>();
        for (DepartureGroupItem row : card.departureAdapter.items) {
            destinations.add(row.group.getLabelText());
        }
        assertEquals(new HashSet<>(Arrays.asList("Shady Grove", "Glenmont", "Vienna", "New Carrollton")), destinations);
        assertEquals(View.VISIBLE, card.refreshButton.getVisibility());
        assertEquals("Updated just now", card.refreshButtonHint.getText().toString());
        assertEquals(View.VISIBLE, card.mapContentPanel.getVisibility());
        GoogleMap[] map = new GoogleMap[1];
        card.streetMapView.getMapAsync(googleMap -> map[0] = googleMap);
        AppTestSupport.waitAsTimePasses(() -> map[0] != null && !map[0].getMarkers().isEmpty());
        LatLng pin = map[0].getMarkers().get(0).getPosition();
        assertEquals(card.stationViewModel.station.latitude, pin.latitude, 1e-9);

        // the refresh button asks the server again
        Long loaded = card.stationViewModel.getLastUpdated().getValue();
        card.refreshButton.performClick();
        AppTestSupport.waitAsTimePasses(() -> !loaded.equals(card.stationViewModel.getLastUpdated().getValue()));
        assertEquals(2, boardRequests());
        assertEquals("Updated just now", card.refreshButtonHint.getText().toString());

        // a board loaded two minutes ago: the card's timer (every 10 s, on the real clock) tells how old it is
        card.stationViewModel.getLastUpdated().setValue(System.currentTimeMillis() - 125000);
        AppTestSupport.waitFor(() -> "Updated 2 mins ago".equals(card.refreshButtonHint.getText().toString()));
    }

    @Test
    public void aServerErrorShowsTheRetryStateAndTryAgainLoadsTheBoard() {
        SpsServer.failing = true;
        StationInfoFragment card = select("A01");

        assertEquals(View.VISIBLE, card.errorLayout.getVisibility());
        assertEquals("No departures", card.errorTitle.getText().toString());
        assertEquals("There are no departures from Metro Center right now", card.errorMessage.getText().toString());
        assertEquals(View.GONE, card.refreshButton.getVisibility());

        SpsServer.failing = false;
        card.tryAgainButton.performClick();
        AppTestSupport.waitAsTimePasses(() -> card.departureAdapter.getItemCount() == 4);
        assertEquals(View.GONE, card.errorLayout.getVisibility());
        assertEquals(View.VISIBLE, card.refreshButton.getVisibility());
    }

    @Test
    public void deselectingTheStationJustAfterClosingTheSearchOverItLeavesTheMapEmpty() {
        HomeMaps.tap(map(), "A02");
        AppTestSupport.waitAsTimePasses(() -> card() != null && activity.navigator.stationSheet.getState() == 6);
        activity.mapFromToBox.performClick();
        AppTestSupport.waitAsTimePasses(() -> search() != null && search().isResumed());
        search().closeButton.performClick();
        AppTestSupport.waitAsTimePasses(() -> search() == null);
        // within the 800 ms the card waits before it expands again
        HomeMaps.tap(map(), "A02");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(activity.routeViewModel.getFromName());
        assertNull(activity.routeViewModel.getToName());
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, activity.navigator.stationSheet.getState());
    }

    private MapFragment map() {
        return (MapFragment) activity.getSupportFragmentManager().findFragmentByTag("melvovioMap");
    }

    private SearchFragment search() {
        return (SearchFragment) activity.navigator.fragmentManager.findFragmentById(R.id.search_sheet_content);
    }
}
