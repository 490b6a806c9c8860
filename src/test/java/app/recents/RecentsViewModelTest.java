package app.recents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.location.Location;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.AppTestSupport;
import app.journey.GraphLoader;
import app.journey.TransitNetwork;
import app.map.ota.OtaManager;
import kotlin.Pair;

@RunWith(RobolectricTestRunner.class)
public class RecentsViewModelTest {
    private Application application;
    private RecentsViewModel viewModel;
    private TransitNetwork network;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetSingletons();
        application = RuntimeEnvironment.getApplication();
        viewModel = new RecentsViewModel(application);
        OtaManager.getInstance().copyAssetsToFolder(application);
        network = new GraphLoader().parseGraph(OtaManager.getInstance().loadNetwork(application));
    }

    private ArrayList<Pair<String, String>> recentsAfter(Runnable change) {
        ArrayList<Pair<String, String>> before = viewModel.getRecents().getValue();
        change.run();
        AppTestSupport.waitFor(() -> viewModel.getRecents().getValue() != before);
        return viewModel.getRecents().getValue();
    }

    @Test
    public void aSelectedStationIsSavedListedAndRemoved() {
        recentsAfter(() -> { });
        ArrayList<Pair<String, String>> saved = recentsAfter(() -> viewModel.search(network, "A01", "cluster"));
        assertEquals(1, saved.size());
        assertEquals("A01", saved.get(0).getFirst());
        assertEquals("cluster", saved.get(0).getSecond());

        assertTrue(recentsAfter(() -> viewModel.deleteRecent("A01")).isEmpty());
    }

    @Test
    public void theNewestFiveAreKeptOnceEach() {
        recentsAfter(() -> { });
        for (String id : new String[]{"A01", "A02", "A03", "B01", "B02", "B03"}) {
            recentsAfter(() -> viewModel.addRecent(id, "cluster"));
        }
        ArrayList<Pair<String, String>> recents = recentsAfter(() -> viewModel.addRecent("A02", "cluster"));
        assertEquals(5, recents.size());
        assertEquals("A02", recents.get(0).getFirst());
        assertEquals("B03", recents.get(1).getFirst());
        assertEquals("A03", recents.get(4).getFirst());
    }

    @Test
    public void theNearestStationToTheUserIsFound() {
        Location nearUnionStation = new Location("test");
        nearUnionStation.setLatitude(38.8970);
        nearUnionStation.setLongitude(-77.0070);

        new LocationSuccessListener(new LocationSettingsListener(viewModel, null, network), network).onSuccess(nearUnionStation);
        AppTestSupport.waitFor(() -> viewModel.getNearestCluster().getValue() != null);

        assertEquals("B03", viewModel.getNearestCluster().getValue());
        assertEquals(RecentsViewModel.LookupState.FOUND, viewModel.getLookupState().getValue());

        new LocationSuccessListener(new LocationSettingsListener(viewModel, null, network), network).onSuccess(null);
        assertEquals(RecentsViewModel.LookupState.FAILED, viewModel.getLookupState().getValue());
    }
}
