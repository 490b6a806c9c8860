package app.debug.tooltip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.melvovio.isubway.app.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.AppTestSupport;
import app.about.AboutFragmentTest;
import app.about.DebugFragment;
import app.about.DebugFragmentTest;
import app.cardview.steps.RouteStepFragment;
import app.cluster.Cluster;
import app.home.ui.HomeNavigator;
import app.layout.ViewLayout;
import app.recents.RouteViewModel;
import app.startup.Startup;
import uk.co.mxdata.washingtonmetro.R;

@RunWith(RobolectricTestRunner.class)
public class MapControllerTest {

    @Before
    public void setUp() {
        AppTestSupport.resetSingletons();
    }

    @After
    public void tearDown() throws Exception {
        AboutFragmentTest.closeHome();
    }

    @Test
    public void theMapAndSearchCountersAreKeptAndTheDebugScreenResetsThem() {
        HomeActivity activity = AboutFragmentTest.startHome();
        SharedPreferences prefs = activity.getSharedPreferences("tooltipPrefs", 0);
        AppTestSupport.waitFor(() -> prefs.getInt("map_viewed_count", 0) == 1);
        activity.mapFromToBox.performClick();
        assertEquals(1, prefs.getInt("search_tapped_count", 0));

        DebugFragment debug = DebugFragmentTest.openDebug(activity);
        DebugFragmentTest.click(debug, "Tooltips", "Show");
        assertTrue(DebugFragmentTest.text(debug).contains("[map_viewed_count]: 1"));
        DebugFragmentTest.click(debug, "Tooltips", "Reset Tooltips");
        assertTrue(prefs.getAll().isEmpty());
    }

    @Test
    public void theStepThroughExitTooltipShowsOnceAfterItsDelay() {
        HomeActivity activity = AboutFragmentTest.startHome();
        SharedPreferences prefs = activity.getSharedPreferences("tooltipPrefs", 0);
        AppTestSupport.waitFor(() -> prefs.getInt("map_viewed_count", 0) == 1);
        RouteViewModel route = new ViewModelProvider(activity).get(RouteViewModel.class);
        RouteViewModel.RouteSelection selection = new RouteViewModel.RouteSelection();
        selection.from = new Cluster("A03");
        selection.to = new Cluster("F05");
        route.getSelection().setValue(selection);
        // the route card's offline journey, then its "go" button's step-through
        route.calculateOfflineRoute();
        AppTestSupport.waitFor(() -> route.getRoutes().getValue() != null && !route.getRoutes().getValue().isEmpty());
        route.getRouteResult().setValue(route.getRoutes().getValue().get(0));
        ((HomeNavigator) Startup.instance.config).pushFragmentTagged(new RouteStepFragment(), ViewLayout.Anchor.BOTTOM, "stepthrough");
        AppTestSupport.waitFor(() -> activity.stepThroughBackButton.isShown());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(prefs.getBoolean("STEP_THRU_EXIT", false));
        View tooltip = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(tooltip.isShown());
        assertEquals(activity.getString(R.string.tooltip_step_thru_exit), ((TextView) tooltip).getText().toString());
    }
}
