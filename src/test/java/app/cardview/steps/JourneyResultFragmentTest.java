package app.cardview.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.AppTestSupport;
import app.cluster.Cluster;
import app.cluster.Journey;
import app.journey.GraphLoader;
import app.map.ota.OtaManager;
import app.recents.RouteViewModel;
import app.search.SearchFragment;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.view.LineView;
import server.SpsServer;
import uk.co.mxdata.washingtonmetro.R;

/** The route card (JourneyResultFragment) the home screen opens in its route sheet once both ends are chosen. */
@RunWith(RobolectricTestRunner.class)
public class JourneyResultFragmentTest {
    private ActivityController<HomeActivity> controller;

    /** Starts the home screen as the launcher does, the onboarding marked seen the way the app stores it. */
    public static ActivityController<HomeActivity> startHome() {
        AppTestSupport.resetSingletons();
        AppTestSupport.startServer();
        AppTestSupport.markOnboardingSeen();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        RouteViewModel route = routeModel(controller.get());
        run(() -> route.getClusters().getValue() != null);
        return controller;
    }

    public static RouteViewModel routeModel(HomeActivity activity) {
        return new ViewModelProvider(activity).get(RouteViewModel.class);
    }

    /** Runs the main looper, its clock going forward, until the condition holds. */
    static void run(BooleanSupplier condition) {
        AppTestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    static JourneyResultFragment card(HomeActivity activity) {
        return (JourneyResultFragment) activity.getSupportFragmentManager().findFragmentById(R.id.route_sheet_content);
    }

    /** Chooses both ends as the search or the map does and waits for the card to show a journey or a failure. */
    public static JourneyResultFragment chooseRoute(HomeActivity activity, Cluster from, Cluster to) {
        RouteViewModel.RouteSelection selection = new RouteViewModel.RouteSelection();
        selection.from = from;
        selection.to = to;
        routeModel(activity).getSelection().setValue(selection);
        run(() -> card(activity) != null && card(activity).routeSchematicAdapter != null
                && (card(activity).routeSchematicAdapter.getItemCount() > 0 || card(activity).journeyFailureLayout.getVisibility() == View.VISIBLE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return card(activity);
    }

    /** The texts of the schematic's rows, each row scrolled into view in turn; the LineView badges as "[name]". */
    static List<String> rows(JourneyResultFragment card) {
        RecyclerView list = card.routeSchematicList;
        List<String> rows = new ArrayList<>();
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            StringBuilder text = new StringBuilder();
            collect(list.findViewHolderForAdapterPosition(position).itemView, text);
            rows.add(text.toString().trim());
        }
        return rows;
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof LineView) {
            text.append('[').append(view.getContentDescription()).append("] ");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    @Before
    public void setUp() {
        controller = startHome();
    }

    @Test
    public void bothEndsChosenTheCardListsTheServersJourneysAndExpandingALegShowsItsStops() {
        HomeActivity activity = controller.get();
        // Dupont Circle to Navy Yard: Red Line to Gallery Place, then the Green Line
        JourneyResultFragment card = chooseRoute(activity, new Cluster("A03"), new Cluster("F05"));

        List<Journey> journeys = routeModel(activity).getRoutes().getValue();
        assertEquals(3, journeys.size());
        Journey first = journeys.get(0);
        assertTrue(first.json.optBoolean("online"));
        assertEquals("Route from Dupont Circle to Navy Yard-Ballpark", card.routeText.getText().toString());
        assertEquals("13 mins", card.routeMinText.getText().toString());
        assertEquals("1 change", card.routeChangeText.getText().toString());
        assertEquals("Arrive " + first.getArrivalTimeText(activity), card.timePickerArriveText.getText().toString());
        assertEquals(View.VISIBLE, card.routePreview.getVisibility());
        assertEquals(View.INVISIBLE, card.journeyFailureLayout.getVisibility());
        assertNotEquals(5, activity.routeSheetBehavior.getState());

        List<String> rows = rows(card);
        assertEquals("Set off at " + first.getDepartureTimeText(activity), rows.get(0));
        assertTrue(rows.get(1), rows.get(1).contains("Dupont Circle"));
        assertTrue(rows.get(2), rows.get(2).startsWith("[Red Line] Red Line towards Glenmont"));
        assertTrue(rows.toString(), rows.contains("2 stops"));
        assertTrue(rows.toString(), rows.stream().anyMatch(row -> row.startsWith("[Green Line] Green Line")));
        assertTrue(rows.get(rows.size() - 2), rows.get(rows.size() - 2).contains("Navy Yard-Ballpark"));
        // the wait for the Green Line at the change
        int wait = first.getLeg(1).json.optInt("internal_wait_time");
        assertTrue(wait > 0);
        assertTrue(rows.toString(), rows.stream().anyMatch(row -> row.contains(wait + " min wait")));

        // the user opens the Red Line's stops
        RecyclerView list = card.routeSchematicList;
        int expand = rows.indexOf("2 stops");
        tapExpand(list, expand);
        List<String> expanded = rows(card);
        assertEquals(rows.size() + 2, expanded.size());
        assertEquals("Farragut North", expanded.get(expand + 1));
        assertEquals("Metro Center", expanded.get(expand + 2));
        assertFalse(list.getItemAnimator().isRunning());

        // and closes them again
        tapExpand(list, expand);
        assertFalse(list.getItemAnimator().isRunning());
        assertEquals(rows, rows(card));
    }

    private static void tapExpand(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.schematic_expand_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aServerFailureShowsTheFailureCardWhoseLinkShowsTheOfflineJourney() {
        SpsServer.failing = true;
        JourneyResultFragment card = chooseRoute(controller.get(), new Cluster("A03"), new Cluster("F05"));

        assertEquals(View.VISIBLE, card.journeyFailureLayout.getVisibility());
        assertEquals(activityString(R.string.journey_failure_title), card.journeyFailureTitle.getText().toString());
        assertEquals(View.VISIBLE, card.journeyFailureOffline.getVisibility());
        assertEquals(View.GONE, card.routePreview.getVisibility());

        card.journeyFailureOffline.performClick();
        run(() -> card.routeSchematicAdapter.getItemCount() > 0);
        assertFalse(routeModel(controller.get()).getRouteResult().getValue().json.optBoolean("online"));
        // the offline planner adds the cost of the change
        assertEquals("18 mins", card.routeMinText.getText().toString());
        assertEquals(View.INVISIBLE, card.journeyFailureLayout.getVisibility());
        assertEquals(View.VISIBLE, card.routePreview.getVisibility());
    }

    private String activityString(int id) {
        return controller.get().getString(id);
    }

    @Test
    public void offlineTheCardPlansWithoutTheServerAndAStationOutOfReachGivesTheNoRouteCard() throws Exception {
        HomeActivity activity = controller.get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).clearAllNetworks();
        SpsServer.requests.clear();

        // Dupont Circle to Foggy Bottom: Red Line, the walk between the Farragut stations, Orange Line
        JourneyResultFragment card = chooseRoute(activity, new Cluster("A03"), new Cluster("C04"));
        assertFalse(routeModel(activity).getRouteResult().getValue().json.optBoolean("online"));
        assertEquals("13 mins", card.routeMinText.getText().toString());
        assertEquals(View.GONE, card.timePickerPanel.getVisibility());
        assertTrue(rows(card).toString(), rows(card).stream().anyMatch(row -> row.contains("Walk")));
        assertTrue(SpsServer.requests.stream().noneMatch(request -> request.contains("journeyplan")));

        // city data in which no line reaches Navy Yard any more
        JSONObject network = new JSONObject(OtaManager.getInstance().loadNetwork(activity));
        JSONArray links = network.getJSONObject("network").getJSONArray("links");
        for (int i = links.length() - 1; i >= 0; i--) {
            if (links.getJSONObject(i).toString().contains("Navy Yard")) {
                links.remove(i);
            }
        }
        routeModel(activity).getClusters().setValue(new GraphLoader().parseGraph(network.toString()));
        controller.get().onBackPressed();
        card = chooseRoute(activity, new Cluster("A03"), new Cluster("F05"));
        assertEquals(View.VISIBLE, card.journeyFailureLayout.getVisibility());
        assertEquals(activityString(R.string.journey_failure_no_route_title), card.journeyFailureTitle.getText().toString());
        assertEquals(View.GONE, card.journeyFailureOffline.getVisibility());
        assertEquals(0, card.routeSchematicAdapter.getItemCount());
    }

    @Test
    public void refreshSearchesAgainAndTheCardComesBackWhenTheScreenIsMadeAgain() {
        JourneyResultFragment card = chooseRoute(controller.get(), new Cluster("A03"), new Cluster("C04"));
        SpsServer.requests.clear();
        card.timePickerRefresh.performClick();
        run(() -> SpsServer.requests.stream().anyMatch(request -> request.contains("journeyplan") && request.contains("dcid=C04")));

        // the activity is made again (a rotation): the route card shows the journey again
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        JourneyResultFragment again = card(controller.get());
        run(() -> again.routeSchematicAdapter.getItemCount() > 0);
        assertEquals("Route from Dupont Circle to Foggy Bottom-GWU", again.routeText.getText().toString());
        assertEquals(routeModel(controller.get()).getRouteResult().getValue().getDurationMins() + " mins", again.routeMinText.getText().toString());
    }

    @Test
    public void theSwapButtonSearchesTheOtherWayAndANameInTheTitleOpensTheSearchForThatEnd() {
        JourneyResultFragment card = chooseRoute(controller.get(), new Cluster("A03"), new Cluster("F05"));
        SpsServer.requests.clear();
        // a double tap swaps once
        card.swapButton.performClick();
        card.swapButton.performClick();
        run(() -> SpsServer.requests.stream().anyMatch(request -> request.contains("ocid=F05&dcid=A03")));
        run(() -> card(controller.get()).routeSchematicAdapter.getItemCount() > 0);
        assertEquals("Route from Navy Yard-Ballpark to Dupont Circle", card(controller.get()).routeText.getText().toString());
        assertEquals("F05", routeModel(controller.get()).getRouteResult().getValue().getLeg(0).getStartCode());
        // and the button works again once the journeys are in and the tap gate (300 ms, real time) is open again
        run(() -> card(controller.get()).journeyViewModel.isReady());
        card(controller.get()).swapButton.performClick();
        run(() -> SpsServer.requests.stream().anyMatch(request -> request.contains("ocid=A03&dcid=F05")));
        run(() -> card(controller.get()).routeText.getText().toString().startsWith("Route from Dupont"));

        // the user taps the destination's name in the title
        TextView title = card(controller.get()).routeText;
        Spanned text = (Spanned) title.getText();
        ClickableSpan[] spans = text.getSpans(text.toString().indexOf("Navy"), text.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(title);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(RouteViewModel.Direction.TO, routeModel(controller.get()).getDirection().getValue());
        assertTrue(controller.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SearchFragment));
    }

    @Test
    public void theTitleShrinksAndTheTimesFadeAsTheSheetIsPulledDownAndComeBackWhenItIsPulledUp() {
        HomeActivity activity = controller.get();
        JourneyResultFragment card = chooseRoute(activity, new Cluster("A03"), new Cluster("C04"));
        activity.routeSheetBehavior.setState(4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0.75f, card.routeText.getScaleX(), 0.01f);
        assertEquals(0f, card.timePickerPanel.getAlpha(), 0f);
        assertEquals(View.VISIBLE, card.shimmerContainer.getVisibility());

        activity.routeSheetBehavior.setState(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, card.routeText.getScaleY(), 0.01f);
        assertEquals(1f, card.timePickerPanel.getAlpha(), 0f);
        assertEquals(View.GONE, card.shimmerContainer.getVisibility());
    }
}
