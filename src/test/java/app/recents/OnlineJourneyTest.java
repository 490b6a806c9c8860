package app.recents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.AppTestSupport;
import app.cluster.Cluster;
import app.cluster.Journey;
import app.journey.GraphLoader;
import app.map.ota.OtaManager;
import server.SpsServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineJourneyTest {
    private RouteViewModel viewModel;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetSingletons();
        AppTestSupport.startServer();
        Application application = RuntimeEnvironment.getApplication();
        OtaManager.getInstance().copyAssetsToFolder(application);
        viewModel = new RouteViewModel(application);
        viewModel.getClusters().setValue(new GraphLoader().parseGraph(OtaManager.getInstance().loadNetwork(application)));
        RouteViewModel.RouteSelection selection = new RouteViewModel.RouteSelection();
        selection.from = new Cluster("A03");
        selection.to = new Cluster("F05");
        viewModel.getSelection().setValue(selection);
    }

    @Test
    public void onlineJourneysFromTheServerArePostedToTheRouteList() throws Exception {
        viewModel.requestOnlineRoute(null, null, null, results::add);
        AppTestSupport.waitFor(() -> !results.isEmpty());

        assertEquals("OK", results.get(0));
        ArrayList<Journey> journeys = viewModel.getRoutes().getValue();
        assertEquals(3, journeys.size());
        Journey first = journeys.get(0);
        assertTrue(first.json.getBoolean("online"));
        assertEquals("RD", first.getLeg(0).getServiceCode());
        assertEquals("Glenmont", first.getLeg(0).json.optString("headsign"));
        assertEquals("GR", first.getLeg(1).getServiceCode());
        // the wait for the Green Line train is folded into its leg
        assertEquals(2, first.getLegCount());
        assertTrue(first.getDepartureTime().before(journeys.get(1).getDepartureTime()));
        assertTrue(SpsServer.requests.get(0).contains("ocid=A03") && SpsServer.requests.get(0).contains("dcid=F05"));
    }

    @Test
    public void aServerFailureIsReportedAndLeavesTheRoutesAlone() {
        SpsServer.failing = true;
        viewModel.requestOnlineRoute(null, null, null, results::add);
        AppTestSupport.waitFor(() -> !results.isEmpty());

        assertEquals("ERROR", results.get(0));
        assertTrue(viewModel.getRoutes().getValue().isEmpty());
    }
}
