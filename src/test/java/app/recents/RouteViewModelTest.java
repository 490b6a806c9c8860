package app.recents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.AppTestSupport;
import app.cluster.Cluster;
import app.cluster.IconIndex;
import app.cluster.Journey;
import app.cluster.ResultCache;
import app.cluster.Translator;
import app.journey.GraphLoader;

@RunWith(RobolectricTestRunner.class)
public class RouteViewModelTest {
    private RouteViewModel viewModel;

    @Before
    public void setUp() {
        AppTestSupport.resetSingletons();
        viewModel = new RouteViewModel((Application) RuntimeEnvironment.getApplication());
    }

    private void loadNetworkData() {
        viewModel.loadAllData();
        AppTestSupport.waitFor(() -> viewModel.getClusters().getValue() != null
                && IconIndex.getInstance().isLoaded()
                && Boolean.TRUE.equals(viewModel.poisLoaded == null ? null : viewModel.poisLoaded.getValue())
                && ResultCache.getInstance().cache != null
                && Translator.getInstance().names != null);
    }

    @Test
    public void theNetworkIconsPoisGroupsAndTranslationsLoadFromTheInstalledBundle() {
        loadNetworkData();

        assertEquals(18, viewModel.getClusters().getValue().clusters.length);
        assertEquals("Metro Center", viewModel.getClusters().getValue().findClusterById("A01").clusterName);
        assertNotNull(viewModel.getLocator().getIconForService("RD"));
        assertEquals("National Air and Space Museum", viewModel.getHelper().findPoiById("P1").getName());
        assertEquals(2, viewModel.provider.cache.get("A01").size());
        assertEquals("Estación Unión", Translator.getInstance().translate("Union Station"));
    }

    private Journey offlineRoute(String from, String to) {
        RouteViewModel.RouteSelection selection = new RouteViewModel.RouteSelection();
        selection.from = new Cluster(from);
        selection.to = new Cluster(to);
        viewModel.getSelection().setValue(selection);
        viewModel.getRoutes().setValue(null);
        viewModel.calculateOfflineRoute();
        AppTestSupport.waitFor(() -> viewModel.getRoutes().getValue() != null);
        return viewModel.getRoutes().getValue().get(0);
    }

    @Test
    public void anOfflineJourneyRidesChangesAndWalksBetweenTwoStations() throws Exception {
        loadNetworkData();

        // Dupont Circle to Navy Yard: Red Line, change at Gallery Place to the Green Line
        Journey change = offlineRoute("A03", "F05");
        assertTrue(change.isValid());
        assertEquals(2, change.getLegCount());
        assertEquals("RD", change.getLeg(0).getServiceCode());
        assertEquals("A03", change.getLeg(0).getStartCode());
        assertEquals("B01", change.getLeg(0).getEndCode());
        assertEquals("GR", change.getLeg(1).getServiceCode());
        assertEquals("F05", change.getLeg(1).getEndCode());
        // the rides plus the cost of the change
        assertEquals(2 + 2 + 1 + 1 + 2 + 2 + 2 + 6, change.getDurationMins());
        assertEquals(2, change.getIntermediateStops(0).length);
        assertFalse(change.json.optBoolean("online"));

        // Dupont Circle to Foggy Bottom: Red Line, walk Farragut North to Farragut West, Orange Line
        Journey walk = offlineRoute("A03", "C04");
        assertEquals(3, walk.getLegCount());
        assertEquals("RD", walk.getLeg(0).getServiceCode());
        assertTrue(walk.getLeg(1).isWalk());
        assertEquals("C03", walk.getLeg(1).getEndCode());
        assertEquals("OR", walk.getLeg(2).getServiceCode());
        assertEquals(2 + 3 + 2 + 6, walk.getDurationMins());
    }

    @Test
    public void aJourneyFromOrToAPlaceAddsItsWalkAndStationsWithNoLinkGiveNoRoute() throws Exception {
        loadNetworkData();
        // to the Air and Space Museum, a 6 minute walk from L'Enfant Plaza
        Journey toPlace = viewModel.computeRoute(new Cluster("D02"), new Cluster("D03", viewModel.getHelper().findPoiById("P1")));
        assertEquals(2, toPlace.getLegCount());
        assertTrue(toPlace.getLeg(1).isWalk());
        assertEquals(2 + 6, toPlace.getDurationMins());
        assertEquals("P1", toPlace.json.getString("to_poi_id"));

        // a network whose two stations have no link between them
        JSONObject island = new JSONObject().put("network", new JSONObject()
                .put("services", new JSONArray().put(new JSONObject().put("code", "RD")))
                .put("clusters", new JSONArray()
                        .put(new JSONObject().put("id", "X1").put("name", "One").put("geo_lat", 1).put("geo_long", 1))
                        .put(new JSONObject().put("id", "X2").put("name", "Two").put("geo_lat", 2).put("geo_long", 2)))
                .put("links", new JSONArray()));
        viewModel.getClusters().setValue(new GraphLoader().parseGraph(island.toString()));
        Journey none = viewModel.computeRoute(new Cluster("X1"), new Cluster("X2"));
        assertFalse(none.isValid());
        assertTrue(none.json.getBoolean("failed"));
    }

    @Test
    public void theSelectionIsSetSwappedClearedAndCopied() {
        RouteViewModel.RouteSelection selection = new RouteViewModel.RouteSelection();
        selection.from = new Cluster("A03");
        viewModel.getSelection().setValue(selection);
        viewModel.getDirection().setValue(RouteViewModel.Direction.FROM);

        // one end only: swapping turns the direction the next pick fills
        viewModel.swapDirection();
        assertEquals(RouteViewModel.Direction.TO, viewModel.getDirection().getValue());

        selection.to = new Cluster("F05");
        viewModel.swapDirection();
        assertEquals("F05", viewModel.getFromName());
        assertEquals("A03", viewModel.getToName());

        RouteViewModel.RouteSelection copy = viewModel.copySelection();
        assertNotSame(viewModel.getSelection().getValue(), copy);
        copy.from = null;
        assertEquals("F05", viewModel.getFromName());

        RecentsViewModel recents = new RecentsViewModel((Application) RuntimeEnvironment.getApplication());
        viewModel.clearSide(recents, RouteViewModel.Direction.TO);
        assertEquals("F05", viewModel.getFromName());
        assertNull(viewModel.getToName());
        assertEquals(RecentsViewModel.RecentAction.ACTION_CLEAR, recents.getLastAction().getValue());
    }
}
