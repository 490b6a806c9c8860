/*
 * Shows the transit map page: it loads the SVG map into a MelvovioMapView, registers itself as the
 * map's load, action and interaction listener, and observes activity-scoped view models so that
 * sheet positions, the from/to selection, the route result and the active route leg are reflected
 * on the map. Selection changes go through onFromOrFromAndToChanged, which places or locates the
 * start and end markers and records 0, 1 or 2 in previousMapState. Route results go through
 * showRoute2, which turns a Journey into a legs/clusters JSON for mapView.showRoute and resets the
 * step position. Step-through moves arrive as active route legs in highlightRouteLeg, which
 * compares the scroll position with the row count to pan forwards or backwards along one leg.
 * onMapLoaded replays the selection and the route once the map is ready, and onHiddenChanged does
 * the same when the fragment is shown again.
 */
package app.camera;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.view.CircularImageView;
import com.melvovio.svg.library.MelvovioMapView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.cardview.steps.BackActionJson;
import app.cardview.steps.JourneyViewModel;
import app.cluster.Cluster;
import app.cluster.Journey;
import app.core.AppUtils;
import app.home.ui.HomeNavigator;
import app.journey.TransitNetwork;
import app.logging.AppLogger;
import app.map.ota.ActionCallback;
import app.startup.Startup;
import app.recents.RecentsViewModel;
import app.recents.RouteViewModel;
import app.util.KotlinUtils;
import outline.StringConcat;

import uk.co.mxdata.washingtonmetro.R;

/**
 * The fragment is the map view's load, action and interaction listener at once; onCreateView
 * registers it for all three, the load listener through loadMap.
 */
public class MapFragment extends Fragment implements MelvovioMapView.MapLoadListener, MelvovioMapView.ActionListener, MelvovioMapView.InteractionListener {

    public static final String TAG = MapFragment.class.getSimpleName();
    public MelvovioMapView mapView;
    public RecentsViewModel mapViewModel;

    /**
     * Named Firebase performance traces, keyed by trace name; nothing in this class reads or
     * writes the map.
     */
    public HashMap<String, Trace> traces = new HashMap<>();

    /**
     * Kinds of locateStation request. Every locateStation call in this class sets mapMode just
     * before it: FROM or TO when a selected cluster has no marker yet, PAN to move the view to a
     * station, and the *_MARKER_ONLY values when a drawn route's end differs from the selected
     * station.
     */
    public enum MapMode {NONE, FROM, TO, PAN, FROM_MARKER_ONLY, TO_MARKER_ONLY }
    public MapMode mapMode = MapMode.NONE;
    /**
     * Activity-scoped holder of the from/to selection, the route result, the direction for the
     * next pick, the status and the transit network.
     */
    public RouteViewModel clusterViewModel;
    public FloatingActionButton switchButton;
    public boolean scrollSuppressed = false;
    /**
     * Inflates the layout, wires the map and buttons, and registers all observers. The view models
     * come from the activity, so this fragment shares one instance of each with the other screens
     * of that activity.
     */
    @SuppressLint("RestrictedApi")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_map, container, false);

        AppLogger.debug(TAG, "onCreateView");

        // loadTrace is only created and started when FirebasePerformance returns an instance;
        // otherwise it stays null.
        FirebasePerformance perf = FirebasePerformance.getInstance();
        if(perf!=null){
            this.loadTrace = perf.newTrace("map_load_trace");
            this.loadTrace.start();
        }

        mapViewModel = new ViewModelProvider(getActivity(), ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication())).get(RecentsViewModel.class);
        clusterViewModel = new ViewModelProvider(getActivity(), ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication())).get(RouteViewModel.class);
        journeyViewModel = new ViewModelProvider(getActivity()).get(JourneyViewModel.class);
        this.statusBarFade = rootView.findViewById(R.id.map_status_bar_fade);
        this.mapView = (MelvovioMapView) rootView.findViewById(R.id.map_view);
        // The map cache is cleared only on a fresh creation, not when the fragment is rebuilt with
        // a saved state bundle written by onSaveInstanceState.
        if(savedInstanceState==null){
            this.mapView.clearCache(true);
        }
        this.mapView.loadMap(this); //callback will tell us when the SVG images for the map are loaded
        this.mapView.setActionListener(this);
        this.mapView.setInteractionListener(this);
        //circular start and end marker bitmaps
        this.mapView.setMarkerBitmaps(CircularImageView.drawableToBitmap(getResources().getDrawable(R.drawable.icon_circle_start)),
                CircularImageView.drawableToBitmap(getResources().getDrawable(R.drawable.icon_circle_end)));

        // One TraceCallback fills both static hooks in KotlinUtils, so map actions and traces
        // report through this fragment; each new MapFragment replaces the previous callback.
        KotlinUtils.actionCallback = new TraceCallback(this);
        KotlinUtils.traceCallback = KotlinUtils.actionCallback;

        this.switchButton = rootView.findViewById(R.id.map_switch_button);
        this.switchButton.setOnClickListener(new SwitchToGeoClickListener(this));
        this.getHereTime = (TextView) rootView.findViewById(R.id.get_here_button_time);
        // The travel-time label starts hidden; the card around it stays clickable.
        this.getHereTime.setVisibility(View.GONE);
        this.getHereCard = rootView.findViewById(R.id.get_here_button_layout);
        this.getHereCard.setOnClickListener(new GetHereNetworkListener(this));

        // Arrow images are mirrored in right-to-left layouts; the else branch sets scale 1
        // explicitly so both images always get a defined orientation.
        if(AppUtils.isRtl()){
            rootView.findViewById(R.id.get_here_image).setScaleX(-1f);
            rootView.findViewById(R.id.go_button_image).setScaleX(-1f);
        }else{
            rootView.findViewById(R.id.get_here_image).setScaleX(1f);
            rootView.findViewById(R.id.go_button_image).setScaleX(1f);
        }

        this.goButtonCard = rootView.findViewById(R.id.go_button_layout);
        // The go button starts hidden; MapLayoutHelper repositions it later in onResume,
        // onHiddenChanged and showRoute2.
        this.goButtonCard.setVisibility(View.GONE);
        this.goButtonCard.setOnClickListener(new StepThroughClickListener2(this));

        // Every observer uses the fragment as lifecycle owner, so each receives values only while
        // the fragment is at least started, and the last value again when it becomes active.
        mapViewModel.getActiveFragment().observe(this, new RouteQueryObserver(this));
        mapViewModel.getNavBarHeight().observe(this, new RouteRefreshObserver2(this));
        mapViewModel.getNavBarBaseHeight().observe(this, new UpdateFabButtonsObserver(this));
        mapViewModel.getStationSheetState().observe(this, new StationSpinnerObserver(this));
        mapViewModel.getRouteSheetState().observe(this, new StationLoadingObserver(this));
        mapViewModel.getSubscriptionUpsellHeight().observe(this, new RouteRefreshObserver(this));
        mapViewModel.getStepThroughSheetTop().observe(this, new ModeChangeObserver(this));
        mapViewModel.getStationSheetTop().observe(this, new RefreshLayoutObserver(this));
        mapViewModel.getRouteSheetTop().observe(this, new RefreshObserver(this));
        clusterViewModel.getSelection().observe(this, new StateObserver(this));
        mapViewModel.getNearestCluster().observe(this, new NearestStationObserver(this));
        mapViewModel.getLastGeoStation().observe(this, new LastSeenStationObserver(this));
        // Each new route result is drawn by showRoute2.
        clusterViewModel.getRouteResult().observe(this, this::showRoute2);
        // Direction names the side the next pick fills; it starts at TO and
        // onFromOrFromAndToChanged switches it as sides are set and cleared.
        clusterViewModel.getDirection().setValue(RouteViewModel.Direction.TO);
        clusterViewModel.getStatus().observe(this, new ClusterLocateObserver(this));
        // Active route legs, including the back action posted by onStationCleared, are handled by
        // highlightRouteLeg.
        mapViewModel.getActiveRouteLeg().observe(this, this::highlightRouteLeg);
        mapViewModel.getMapDebugMode().observe(this, new DebugToggleObserver(this));
        mapViewModel.getStatusBarHeight().observe(this, new BottomSheetHeightObserver(this));
        mapViewModel.getScaleFactor().observe(this, new FloatRefreshObserver(this));
        mapViewModel.getThreshold().observe(this, new MapRefreshObserver(this));

        return rootView;
    }

    /**
     * Clears the side of the tapped marker: dest true clears the TO station, false clears the FROM
     * station.
     */
    @SuppressLint("RestrictedApi")
    public void onStationCleared(boolean dest) {

        AppLogger.debug(TAG, "onStationCleared dest["+dest+"]");
        AppLogger.debugAndRecord(TAG, "onStationCleared dest["+dest+"]");

        //leaving the step-through: pop it and post a back action
        if(StringConcat.isType(mapViewModel, "stepthrough")){
            ((HomeNavigator) Startup.instance.config).popBackStackSafely();
            // Setting the back action notifies the activeRouteLeg observer, so highlightRouteLeg
            // resets scroll position and row count to 0 and stops the map's animations before the
            // side is cleared.
            mapViewModel.getActiveRouteLeg().setValue(BackActionJson.buildBackAction());

        }

        AnalyticsManager.getInstance().logEventToFirebase("Mapview_Map_TapMarker_Clear");


        // The side is cleared last, after the step-through is closed and the clear event is
        // logged.
        clusterViewModel.clearSide(mapViewModel, dest?RouteViewModel.Direction.TO:RouteViewModel.Direction.FROM);


    }

    /**
     * Brings the markers in line with the current selection and records previousMapState: 2 when
     * both sides are set, 0 when both are empty, 1 when only one is set. The marker blocks at the
     * end run for every branch.
     */
    public final void onFromOrFromAndToChanged() {

        String TAG = MapFragment.TAG;

        AppLogger.debugAndRecord(TAG, "onFromOrTwoChanged");
        RouteViewModel.RouteSelection state = clusterViewModel.getSelection().getValue();
        // A selection that was never set leaves the map and previousMapState untouched.
        if(state==null){
            AppLogger.error(TAG, "onFromOrTwoChanged null cluster state");
            return;
        }

        if ((state.from != null) && (state.to != null)) {
            AppLogger.debugAndRecord(TAG, "onFromOrTwoChanged generate route");
            // Only the state is recorded here; the route itself is drawn when the route result
            // reaches showRoute2.
            mapViewModel.getPreviousMapState().setValue(2);

        }else if(state.from == null && state.to == null) {
            //both sides cleared: remove the overlays and reset
            AppLogger.debugAndRecord(TAG, "onFromOrTwoChanged clear all");

            this.mapView.clearAllOverlays();

            // After a full clear the next pick fills the TO side again.
            clusterViewModel.getDirection().setValue(RouteViewModel.Direction.TO);
            mapViewModel.getPreviousMapState().setValue(0);
        }else if ((state.from == null) || (state.to == null)) {

            AppLogger.debugAndRecord(TAG, "onFromOrTwoChanged show station");

            // Overlays are cleared only when a route (2) or a single station (1) was shown before;
            // from 0 or no value yet there is nothing to remove.
            if(mapViewModel.getPreviousMapState().getValue()!=null && mapViewModel.getPreviousMapState().getValue()!=0){
                AppLogger.debug(TAG, "onFromOrTwoChanged show station clearAllOverlays");
                this.mapView.clearAllOverlays();
            }

            //single station results
            String stationCode = state.getFromName();

            if(stationCode==null){
                stationCode = state.getToName();
            }

            // Direction points at the side still empty: FROM set means the next pick fills TO, TO
            // set means it fills FROM.
            if(state.from!=null){
                AppLogger.debug(TAG, "onFromOrTwoChanged show station addFromMarkerToCluster");
                //start changed
                clusterViewModel.getDirection().setValue(RouteViewModel.Direction.TO);
            }else{
                AppLogger.debug(TAG, "onFromOrTwoChanged show station addToMarkerToCluster");
                //destination changed
                clusterViewModel.getDirection().setValue(RouteViewModel.Direction.FROM);
            }

            //locate it when the lookup found it, when zoomed out and not just cleared, or when the drawer is open
            if(mapViewModel.getLookupState().getValue()==RecentsViewModel.LookupState.FOUND||
                    (this.mapView.getMapZoomLevel()<8f && RecentsViewModel.RecentAction.ACTION_CLEAR != mapViewModel.getLastAction().getValue())||
            ((HomeNavigator)Startup.instance.config).isLeftDrawerOpen()) {
                // Example: at zoom level 7.5 after anything but a clear the map pans; at zoom 9
                // with the lookup not FOUND and the drawer closed it stays where it is.
                AppLogger.debug(TAG, "last action = " + mapViewModel.getLastAction().getValue());
                AppLogger.debug(TAG, "onFromOrTwoChanged show station locateStation");
                AppLogger.debugAndRecord(TAG, "onFromOrTwoChanged show station locateStation");
                // mapMode may be overwritten just below when the selected cluster has no marker
                // yet, because the marker blocks run after this one.
                mapMode = MapMode.PAN;
                this.mapView.locateStation(stationCode);
            }

            mapViewModel.getPreviousMapState().setValue(1);
        }

        // Passing null removes that side's marker; a cluster without a ready marker is located by
        // code instead of being added.
        if (state.from == null){
            AppLogger.debug(TAG, "onFromOrTwoChanged from null, remove");
            this.mapView.addFromMarker(null);
        }else{
            AppLogger.debug(TAG, "onFromOrTwoChanged from set, add");

            final Cluster from = state.from;
            // Without a marker object the station is located by its code with mapMode FROM,
            // instead of adding a marker.
            if(from.getMarker()==null){
                mapMode = MapMode.FROM;
                this.mapView.locateStation(from.getStationCode());
            }else{
                this.mapView.addFromMarker(from.getMarker());
            }


        }

        if (state.to == null){
            AppLogger.debug(TAG, "onFromOrTwoChanged to null, remove");
            this.mapView.addToMarker(null);
        }else{
            AppLogger.debug(TAG, "onFromOrTwoChanged to set, add [" + state.to.getStationCode()+"]");
            final Cluster to = state.to;
            // Same rule for the destination: no marker means a TO lookup by station code.
            if(to.getMarker()==null){
                mapMode = MapMode.TO;
                this.mapView.locateStation(to.getStationCode());
            }else{
                this.mapView.addToMarker(to.getMarker());
            }
        }


    }

    /**
     * Started in onCreateView when FirebasePerformance is available; null otherwise.
     */
    public Trace loadTrace;

    /**
     * Minimises the open card when the user moves the map: the station card when its state is 6 or
     * 3 (BottomSheetBehavior's half-expanded and expanded values), the route card only at 6.
     */
    public void onMapScrolled() {
        AppLogger.debug(TAG, "onMapScrolled");
        if(StringConcat.isType(mapViewModel, "station")
                && (mapViewModel.getStationSheetState().getValue()==6||mapViewModel.getStationSheetState().getValue()==3)){

            AppLogger.debug(TAG, "scroll to minimise station card");
            BottomSheetBehavior sheet = ((HomeNavigator) Startup.instance.config).stationSheet;
            //collapse the card unless it is hidden
            if(sheet.getState() != 5) {
                sheet.setState(4);

            }
        }else if(StringConcat.isType(mapViewModel, "route") && mapViewModel.getRouteSheetState().getValue()==6){

            AppLogger.debug(TAG, "scroll to minimise route card");
            BottomSheetBehavior sheet = ((HomeNavigator) Startup.instance.config).routeSheet;
            if(sheet.getState() != 5) {
                sheet.setState(4);

            }
        }
    }

    /**
     * When the fragment is shown again the buttons are repositioned and the route or current leg
     * is redrawn, as in onMapLoaded; an exception is printed and skips the rest of that refresh.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        AppLogger.debug(TAG, "svg map onHiddenChanged " + hidden);
        AppLogger.debugAndRecord(TAG, "svg map onHiddenChanged " + hidden);
        if (!hidden) {
            try {
                updateFabButtons();
                MapLayoutHelper.handleStationSlide(getResources(), mapViewModel, getHereCard, false);
                MapLayoutHelper.updateRouteGoButtonPosition(getResources(), mapViewModel, clusterViewModel, goButtonCard, getHereCard);
                //redraw the current leg, or the whole route when no leg is selected
                if (clusterViewModel.getFromName() != null && clusterViewModel.getToName() != null) {
                    // A non-empty active leg wins over the whole route; length() here counts the
                    // JSON object's keys.
                    if (mapViewModel.getActiveRouteLeg().getValue() != null && mapViewModel.getActiveRouteLeg().getValue().length() > 0) {
                        highlightRouteLeg(mapViewModel.getActiveRouteLeg().getValue());
                    } else {
                        showRoute2(clusterViewModel.getRouteResult().getValue());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Repositions the get-here and go buttons each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppLogger.debug(TAG, "onResume");

        MapLayoutHelper.handleStationSlide(getResources(), mapViewModel, getHereCard, false);
        MapLayoutHelper.updateRouteGoButtonPosition(getResources(), mapViewModel, clusterViewModel, goButtonCard, getHereCard);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLogger.debug(TAG, "onPause");
    }

    public MaterialCardView getHereCard;

    public ImageView statusBarFade;

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

        super.onSaveInstanceState(outState);

        // The map view adds its own state to the bundle; onCreateView then skips clearCache when
        // that bundle comes back.
        this.mapView.saveState(outState);
    }

    /**
     * Places the map switch button relative to the get-here card, using the current sheet values
     * in mapViewModel.
     */
    public final void updateFabButtons(){
        MapLayoutHelper.updateMapSwitchButtonPosition(getResources(), mapViewModel, switchButton, getHereCard);
    }

    public MaterialCardView goButtonCard;
    public JourneyViewModel journeyViewModel;
    public TextView getHereTime;

    /**
     * Moves the map for the step-through. A back action resets the step position; otherwise
     * scrollPosition (new leg index) is compared with rowCount (previous index) to pan along one
     * leg forwards or backwards, or to jump to a single station. Nothing happens until a route
     * result exists and journeyViewModel.json holds the leg list.
     */
    public final void highlightRouteLeg(JSONObject leg) {

        //this can happen on first app open and first launch of route on a page
        if(clusterViewModel.getRouteResult().getValue() == null) {
            AppLogger.debug(TAG, "svg highlightRouteLeg no route");
            return;
        }

        // An action object carries no leg data; only "back" (in any case) is handled, any other
        // action does nothing.
        if(leg.has("action")){
            AppLogger.debug(TAG, "svg highlightRouteLeg action received");
            if("back".equalsIgnoreCase(leg.optString("action"))){
                AppLogger.debug(TAG, "svg highlightRouteLeg action back received");
                // Both indexes go to 0 so the next step is compared against the first leg again.
                mapViewModel.getScrollPosition().setValue(0);

                mapViewModel.getRowCount().setValue(0);


                mapView.stopAnyAnimations();

            }
        }else if(journeyViewModel.json != null){// no step-through has listed the legs yet: nothing to highlight

            AppLogger.debug(TAG, StringConcat.begin("highlightRouteLeg index [")
                    .append(mapViewModel.getScrollPosition().getValue())
                    .append("] prev[")
                    .append(mapViewModel.getRowCount().getValue())
                    .append("] total [")
                    .append(journeyViewModel.json.length())
                    .append("]")
                    .toString());

            // Forward by one: the leg at the previous index is panned start, stops, end. Example:
            // rowCount 2 and scrollPosition 3 pan along leg 2.
            if( mapViewModel.getScrollPosition().getValue()==(mapViewModel.getRowCount().getValue())+1){
                AppLogger.debug(TAG, StringConcat
                        .begin("highlightRouteLeg forward leg [")
                        .append(journeyViewModel.json.optJSONObject((mapViewModel.getRowCount().getValue())))
                        .append("]")
                        .toString());

                ArrayList<JSONObject> stations = new ArrayList<>();

                JSONObject routeLeg = journeyViewModel.json.optJSONObject((mapViewModel.getRowCount().getValue()));
                if(routeLeg != null){

                    // all_stops is preferred, intermediate_stops_plus is the fallback;
                    // optJSONObject adds null for a missing start or end entry.
                    stations.add(routeLeg.optJSONObject("start"));

                    JSONArray intermediate = routeLeg.optJSONArray("all_stops");
                    if(intermediate != null){
                        for (int i=0; i<intermediate.length(); i++){
                            stations.add(intermediate.optJSONObject(i));
                        }
                    } else {
                        intermediate = routeLeg.optJSONArray("intermediate_stops_plus");
                        if(intermediate != null){
                            for (int i=0; i<intermediate.length(); i++){
                                stations.add(intermediate.optJSONObject(i));
                            }
                        }
                    }


                    stations.add(routeLeg.optJSONObject("end"));
                }

                AppLogger.debug(TAG, StringConcat
                        .begin("highlightRouteLeg forward pan from [")
                        .append( mapViewModel.getRowCount().getValue())
                        .append("] to [")
                        .append(mapViewModel.getScrollPosition().getValue())
                        .append("] along [")
                        .append(stations)
                        .append("]")
                        .toString());

                mapView.panAlongClusters(stations);
            }else if( mapViewModel.getScrollPosition().getValue()==(mapViewModel.getRowCount().getValue())-1){
                AppLogger.debug(TAG, StringConcat
                        .begin("highlightRouteLeg backward leg [")
                        .append(journeyViewModel.json.optJSONObject((mapViewModel.getRowCount().getValue())))
                        .append("]")
                        .toString());
                ArrayList<JSONObject> stations = new ArrayList<>();

                JSONObject routeLeg = journeyViewModel.json.optJSONObject((mapViewModel.getScrollPosition().getValue()));
                if(routeLeg != null){

                    stations.add(routeLeg.optJSONObject("end"));

                    JSONArray intermediate = routeLeg.optJSONArray("all_stops");
                    if(intermediate != null){
                        // Stops are added last to first so the pan runs against the leg's
                        // direction.
                        for (int i=intermediate.length()-1; i>=0; i--){
                            stations.add(intermediate.optJSONObject(i));
                        }
                    } else {
                        intermediate = routeLeg.optJSONArray("intermediate_stops_plus");
                        if(intermediate != null){
                            for (int i=intermediate.length()-1; i>=0; i--){
                                stations.add(intermediate.optJSONObject(i));
                            }
                        }
                    }

                    stations.add(routeLeg.optJSONObject("start"));
                }

                AppLogger.debug(TAG, StringConcat
                        .begin("highlightRouteLeg backward pan from [")
                        .append( mapViewModel.getRowCount().getValue())
                        .append("] to [")
                        .append(mapViewModel.getScrollPosition().getValue())
                        .append("] along [")
                        .append(stations)
                        .append("]")
                        .toString());

                mapView.panAlongClusters(stations);

            }else{

                //jump to the leg index specified by the event
                AppLogger.debug(TAG, StringConcat
                        .begin("highlightRouteLeg same pan straight to [")
                        .append(mapViewModel.getScrollPosition().getValue())
                        .append("]")
                        .toString());

                // A jump of more than one leg, or to the same index, e.g. rowCount 0 and
                // scrollPosition 3, does not pan along stops but locates the leg's start station,
                // or its end station when no start is given.
                mapMode = MapMode.PAN;



                String station = leg.optString("stationAtStart");
                // optString returns an empty value for a missing key, which the length check
                // catches before the fallback.
                if(station==null||station.length()==0){
                    station = leg.optString("stationAtEnd");
                }

                this.mapView.locateStation(station);

                AppLogger.debug(TAG, "highlightRouteLeg same pan straight to [" + mapViewModel.getScrollPosition().getValue() + "]");
                AppLogger.debug(TAG, "highlightRouteLeg same pan start [" + leg.optString("stationAtStart") + "] end [" + leg.optString("stationAtEnd")+"]");
            }
        }
    }

    /**
     * Turns a Journey into the map's route JSON, {"legs":[{"service":..., "clusters":[codes]}]},
     * checks its ends against the selection and passes it to mapView.showRoute. The work is timed
     * by a showRoute trace that is stopped before each return.
     */
    public final void showRoute2(Journey value) {
        Trace route = FirebasePerformance.startTrace("showRoute");


        AppLogger.debug(TAG, "showRoute");


        // A null or invalid Journey draws nothing and leaves the current overlays as they are.
        if (value == null || !value.isValid()) {
            AppLogger.debug(TAG, "showRoute null");

            route.stop();

            return;
        }

        AppLogger.debugAndRecord(TAG, "showRoute");

        MapLayoutHelper.updateRouteGoButtonPosition(getResources(), mapViewModel, clusterViewModel, this.goButtonCard, getHereCard);


        // The network may be null; then walk legs are kept unchecked, intermediate stops are
        // dropped and the raw service code is used.
        TransitNetwork network = clusterViewModel.getClusters().getValue();
        JSONObject map = null;
        try {
            AppLogger.debug(Journey.tag, "getMapJson");

            JSONArray legList = value.getLegList();

            AppLogger.debug(Journey.tag, "getMapJson legList ["+legList.toString()+"]");

            JSONArray legs = new JSONArray();
            for (int i = 0; i < legList.length(); i++) {

                Journey.Leg leg = value.getLeg(i);
                AppLogger.debug(Journey.tag, "getMapJson leg [" + i + "] [" + leg.json.toString() + "]");



                // Walk legs are dropped when either end is not a network cluster, when the start
                // cluster's id equals the end code, or when the start cluster does not connect to
                // the end. Example: a walk to a point outside the network has no end cluster and
                // is skipped.
                if(network!=null && "WALK".equalsIgnoreCase(leg.getServiceCode())){
                    TransitNetwork.Cluster startCluster = network.findClusterById(leg.getStartCode());
                    TransitNetwork.Cluster endCluster = network.findClusterById(leg.getEndCode());
                    if(startCluster==null||endCluster==null){
                        AppLogger.debug(Journey.tag, "getMapJson skip this leg as invalid cluster");

                        continue;
                    }
                    if(startCluster.clusterId.equals(leg.getEndCode())){
                        AppLogger.debug(Journey.tag, "getMapJson skip this leg as it is a POI walk");
                        continue;
                    } else if(!startCluster.connectsTo(leg.getEndCode(), network)){
                        AppLogger.debug(Journey.tag, "getMapJson skip this leg as it is a walk that isn't in our network");
                        continue;
                    }

                }
                ArrayList<String> stations = new ArrayList<>();

                String startCode = leg.getStartCode();
                AppLogger.debug(Journey.tag, "getMapJson leg [" + i + "] start["+startCode+"]");
                stations.add(startCode);

                JSONArray intermediate;
                // all_stops takes priority over intermediate_stops, as in highlightRouteLeg.
                if(leg.json.has("all_stops")){
                    intermediate = leg.json.optJSONArray("all_stops");
                }else{
                    intermediate = leg.json.optJSONArray("intermediate_stops");
                }

                if(intermediate != null){
                    for (int j = 0; j < intermediate.length(); j++){
                        // getJSONObject and getString throw when an entry or its code is missing;
                        // the catch below then sets map to null for the whole route.
                        JSONObject obj = intermediate.getJSONObject(j);


                        String shortCode = obj.getString("code");
                        //only stops that are clusters of the network
                        if(network!=null && network.findClusterById(shortCode)!=null){
                            stations.add(shortCode);
                        }
                    }
                }


                String endCode = leg.getEndCode();
                AppLogger.debug(Journey.tag, "getMapJson leg [" + i + "] end[" + endCode + "]");
                // Example: start A, stops B (a network cluster) and C (not one), end D give
                // clusters [A, B, D].
                stations.add(endCode);



                JSONObject entry = new JSONObject();

                //use the base service code when the network has one
                if(network!=null){
                    // getServiceFromCode has to return a service here; its base code replaces the
                    // leg's code only when non-empty.
                    TransitNetwork.Service service = network.getServiceFromCode(leg.getServiceCode());
                    if(service.getBaseCode()!=null&&service.getBaseCode().length()>0){
                        AppLogger.debug(Journey.tag, "getMapJson leg [" + i + "] base service["+service.getBaseCode()+"]");
                        entry.put("service", service.getBaseCode());
                    } else{
                        entry.put("service", leg.getServiceCode());
                    }
                }else {
                    entry.put("service", leg.getServiceCode());
                }


                JSONArray stationsArray = new JSONArray();
                for (String station : stations) {
                    JSONObject stationObj = new JSONObject();
                    stationsArray.put(station);
                }

                AppLogger.debug(Journey.tag, "getMapJson leg [" + i + "] clusters["+stationsArray.toString()+"]");

                entry.put("clusters", stationsArray);
                legs.put(entry);
            }
            // map is only built after every leg; any exception inside the loop leaves it null.
            map = new JSONObject();
            map.put("legs", legs);
            Log.d(Journey.tag, "getMapJson result [" + map + "]");
        } catch (Exception e) {
            AppLogger.error(Journey.tag, "Error calculating route data for map");
            e.printStackTrace();
            map = null;
        }

        try{

            //detect which end needs fixing
            RouteViewModel.RouteSelection state = clusterViewModel.getSelection().getValue();
            // If the first drawn cluster is not the selected FROM station, the drawn start is
            // located with FROM_MARKER_ONLY; the same check runs on the last cluster against TO.
            // When both differ, mapMode ends as TO_MARKER_ONLY.
            JSONArray legsCheckStart = map.optJSONArray("legs");
            if(legsCheckStart.length()>0){
                JSONObject currentFirstLeg = legsCheckStart.optJSONObject(0);
                if(!currentFirstLeg.optJSONArray("clusters").getString(0).equals(state.from.getStationCode())){
                    AppLogger.debug(TAG, "showRoute fix the start point");
                    mapMode = MapMode.FROM_MARKER_ONLY;

                    String startStation = currentFirstLeg.optJSONArray("clusters").getString(0);
                    this.mapView.locateStation(startStation);
                }

                JSONObject currentLastLeg = legsCheckStart.optJSONObject(legsCheckStart.length()-1);
                if(!currentLastLeg.optJSONArray("clusters").getString(currentLastLeg.optJSONArray("clusters").length()-1).equals(state.to.getStationCode())){
                    AppLogger.debug(TAG, "showRoute fix the end point");
                    mapMode = MapMode.TO_MARKER_ONLY;

                    String startStation = currentLastLeg.optJSONArray("clusters").getString(currentLastLeg.optJSONArray("clusters").length()-1);

                    this.mapView.locateStation(startStation);
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }

        if (map != null) {

            try{
            // Missing start or end codes skip the round-trip test; a journey that starts and ends
            // at the same code clears the map instead of drawing a route.
            if (value.getLeg(0).getStartCode().length()==0||
                    value.getLeg(value.getLegCount()-1).getEndCode().length()==0){
                //missing start or end code: show the route as it is
                }else if (value.getLeg(0).getStartCode().equals(value.getLeg(value.getLegCount()-1).getEndCode())){
                    AppLogger.debug(TAG, "showRoute start and end station same, no route");
                    this.mapView.clearAllOverlays();
                    route.stop();
                    return;
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // The step position restarts at 0, so highlightRouteLeg treats a later scrollPosition
            // of 1 as a forward step along leg 0.
            mapViewModel.getRowCount().setValue(0);
            mapViewModel.getScrollPosition().setValue(0);
            AppLogger.debug(TAG, StringConcat
                    .begin("mapped json = ")
                    .append(map.toString())
                    .toString());


            // Every leg may have been skipped as a walk; the old route is then cleared rather than
            // left on screen.
            if(map.has("legs")&&map.optJSONArray("legs").length()==0){
                AppLogger.debug(TAG, "showRoute no legs available to show, make sure we clear the overlay");

                this.mapView.clearAllOverlays();
                route.stop();
                return;
             }
            this.mapView.showRoute(map.toString());
        } else {
            AppLogger.error(TAG, "showRoute Route data is null, cannot show on map");
        }
        route.stop();
    }

    /**
     * Called once the map page has loaded (LoadCompleteRunnable): draws the current selection again, then the
     * current route leg, or the whole route when no leg is selected.
     */
    public void onMapLoaded() {
        AppLogger.debugAndRecord(TAG, "onMapLoaded");
        // Markers and previousMapState are set from the selection before any route or leg is
        // drawn.
        onFromOrFromAndToChanged();
        if (clusterViewModel.getFromName() != null && clusterViewModel.getToName() != null) {
            if (mapViewModel.getActiveRouteLeg().getValue() != null && mapViewModel.getActiveRouteLeg().getValue().length() > 0) {
                highlightRouteLeg(mapViewModel.getActiveRouteLeg().getValue());
            } else {
                showRoute2(clusterViewModel.getRouteResult().getValue());
            }
        }
    }

    /** A pinch out (zoom out) on the map: the user is looking around, so the open card is minimised as for a scroll. */
    public void handlePinchOutAction() {
        AppLogger.debug(TAG, "handlePinchOutAction");
        onMapScrolled();
    }

    /**
     * The map's action and trace callback: logs the map's actions to analytics and gives the JS performance
     * traces (MapJsBridge) this fragment's trace table.
     */
    public static class TraceCallback implements ActionCallback {
        /**
         * The fragment this callback was created for in onCreateView.
         */
        public final MapFragment fragment;

        public TraceCallback(MapFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void logEvent(String event) {
            // Each event name is passed to Firebase analytics unchanged.
            AnalyticsManager.getInstance().logEventToFirebase(event);
        }
    }

}
