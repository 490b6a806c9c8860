package app.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.AppTestSupport;
import server.SpsServer;

@RunWith(RobolectricTestRunner.class)
public class StationViewModelTest {
    private StationViewModel viewModel;

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        viewModel = new StationViewModel((Application) RuntimeEnvironment.getApplication());
    }

    @Test
    public void theDeparturesOfAStationReachTheViewModel() {
        viewModel.loadStationData(RuntimeEnvironment.getApplication(), "A01", null);
        AppTestSupport.waitFor(() -> viewModel.getPoiData().getValue() != null);

        JSONObject board = viewModel.getPoiData().getValue();
        // Metro Center: Red Line both ways, Orange Line both ways, three trains each
        assertEquals(12, board.optJSONArray("fboard_events").length());
        assertEquals(2, board.optJSONArray("services").length());
        assertNotNull(viewModel.getLastUpdated().getValue());
        assertEquals(1, SpsServer.requests.size());
        assertFalse(SpsServer.requests.get(0).contains("rid=boards"));
    }

    @Test
    public void aServerErrorGivesABoardWithoutDepartures() {
        SpsServer.failing = true;
        viewModel.loadStationData(RuntimeEnvironment.getApplication(), "A01", null);
        AppTestSupport.waitFor(() -> viewModel.getPoiData().getValue() != null);

        assertFalse(viewModel.getPoiData().getValue().has("fboard_events"));
    }
}
