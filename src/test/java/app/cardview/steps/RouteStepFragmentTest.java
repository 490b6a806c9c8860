package app.cardview.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.maps.model.LatLng;
import com.melvovio.isubway.app.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.AppTestSupport;
import app.camera.GeoMapFragment;
import app.camera.MapFragment;
import app.cluster.Cluster;
import app.journey.TransitNetwork;
import app.recents.RecentsViewModel;
import uk.co.mxdata.washingtonmetro.R;
import widget.LineIconSpan;

/** Step by step: Go on the map opens the pager of the journey's legs, which moves the map from leg to leg. */
@RunWith(RobolectricTestRunner.class)
public class RouteStepFragmentTest {
    private HomeActivity activity;
    private GeoMapFragment map;
    private RouteStepFragment steps;

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void assertMapAt(String station) {
        TransitNetwork.Cluster cluster = JourneyResultFragmentTest.routeModel(activity).getClusters().getValue().findClusterById(station);
        assertEquals(new LatLng(cluster.latitude, cluster.longitude), map.googleMap.getCameraPosition().target);
    }

    private String page() {
        for (Fragment page : steps.getChildFragmentManager().getFragments()) {
            if (page.getArguments().getInt("position") == steps.stepPager.getCurrentItem()) {
                return ((TextView) page.getView().findViewById(R.id.route_leg_text_hint)).getText().toString();
            }
        }
        return null;
    }

    private JSONObject stepJson() {
        return new ViewModelProvider(activity).get(RecentsViewModel.class).getActiveRouteLeg().getValue();
    }

    /** Chooses a route from Dupont Circle, shows it on the street map and taps Go. */
    private void go(String to) {
        activity = JourneyResultFragmentTest.startHome().get();
        JourneyResultFragmentTest.chooseRoute(activity, new Cluster("A03"), new Cluster(to));
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GeoMapFragment) {
                map = (GeoMapFragment) fragment;
            } else if (fragment instanceof MapFragment) {
                ((MapFragment) fragment).switchButton.performClick();
            }
        }
        AppTestSupport.waitFor(() -> map.googleMap.getPolylines().stream()
                .anyMatch(line -> line.getTag() instanceof JSONObject && ((JSONObject) line.getTag()).optBoolean("route")));
        AppTestSupport.waitForCameraToSettle(map.googleMap);
        assertEquals(View.VISIBLE, map.goButtonCard.getVisibility());

        map.goButtonCard.performClick();
        idle();
        steps = (RouteStepFragment) activity.getSupportFragmentManager().findFragmentById(R.id.step_through_sheet_content);
    }

    @Test
    public void goOpensTheLegsAndNextAndPreviousMoveTheMapToEachLegsStationUntilExit() throws Exception {
        go("F05");
        assertEquals(3, steps.stepPager.getAdapter().getCount());
        assertEquals("Start at Dupont Circle\nTake the RD towards Gallery Pl", page());
        TextView start = steps.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.route_leg_text_hint);
        assertEquals(1, ((Spanned) start.getText()).getSpans(0, start.length(), LineIconSpan.class).length);
        assertEquals(View.GONE, steps.previousButton.getVisibility());
        assertEquals("B01", stepJson().getString("stationAtEnd"));
        assertMapAt("A03");

        steps.nextButton.performClick();
        idle();
        assertEquals("Change at Gallery Pl\nTake the GR towards Navy Yard-Ballpark", page());
        assertEquals("B01", stepJson().getString("from_id"));
        assertEquals("F05", stepJson().getString("to_id"));
        assertMapAt("B01");

        steps.nextButton.performClick();
        idle();
        assertEquals("Arrive at Navy Yard-Ballpark", page());
        assertEquals(View.GONE, steps.nextButton.getVisibility());
        assertEquals(View.VISIBLE, steps.restartButton.getVisibility());
        assertMapAt("F05");

        steps.previousButton.performClick();
        idle();
        assertMapAt("B01");
        steps.restartButton.performClick();
        idle();
        assertEquals(0, steps.stepPager.getCurrentItem());
        assertMapAt("A03");

        // exit: back to the route card
        activity.stepThroughBackButton.performClick();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.step_through_sheet_content));
        assertEquals("route", new ViewModelProvider(activity).get(RecentsViewModel.class).getActiveFragment().getValue());
        assertNotEquals(5, activity.routeSheetBehavior.getState());
        assertEquals(0, stepJson().length());
    }

    @Test
    public void aWalkBetweenTwoStationsIsAStepOfItsOwnAndASwipeMovesLikeNext() throws Exception {
        // Dupont Circle to Foggy Bottom: Red Line, the walk between the Farragut stations, Orange Line
        go("C04");
        assertEquals(4, steps.stepPager.getAdapter().getCount());
        steps.nextButton.performClick();
        idle();
        assertEquals("Change at Farragut North\nWalk to Farragut West", page());
        assertEquals("A02", stepJson().getString("from_id"));
        assertEquals("C03", stepJson().getString("to_id"));
        assertMapAt("A02");
        steps.nextButton.performClick();
        idle();
        assertEquals("Change at Farragut West\nTake the OR towards Foggy Bottom-GWU", page());
        assertMapAt("C03");
        // a swipe to the last page
        steps.stepPager.setCurrentItem(3);
        idle();
        assertEquals("Arrive at Foggy Bottom-GWU", page());
        assertEquals(View.VISIBLE, steps.restartButton.getVisibility());
        assertMapAt("C04");
    }
}
