/*
 * Draws a transit network and a chosen journey on a Google map, and turns taps and camera gestures
 * on that map into changes to two activity-scoped view models. onCreateView wires views, click
 * listeners and LiveData observers and requests the map; onMapReady styles and centres it and,
 * when clusters are loaded, draws the network. Every marker and polyline drawn here is kept in the
 * markers or polylines list with a JSONObject tag (type, cluster, selectedstate, route, routeleg,
 * servicecolour), and later steps read those tags back to fade, re-tint or remove items. showRoute
 * fades or removes the current markers through the UI handler and passes the journey to a
 * JourneyParseTask on a background executor, while the public leg, pin and line helpers build
 * route geometry. onMarkerClick and deselectClusterAttached edit the from/to selection, and
 * highlightRouteLeg moves the camera for the active leg.
 */
package app.camera;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvovio.analytics.AnalyticsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.mxdata.washingtonmetro.R;

import app.cluster.Cluster;
import app.cluster.Journey;
import app.cluster.Poi;
import app.home.ui.HomeNavigator;
import app.journey.TransitNetwork;
import app.logging.AppLogger;
import app.recents.RecentsViewModel;
import app.recents.RouteViewModel;
import app.startup.Startup;
import com.google.maps.android.PolyUtil;
import kotlin.Pair;

/**
 * The fragment is its own map-ready, marker-click and camera-move-started listener. onMapReady
 * registers the last two on the map, so they only fire once the map exists.
 */
public class GeoMapFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraMoveStartedListener {

    public static final String TAG = GeoMapFragment.class.getSimpleName();

    /**
     * Current zoom band. onMapReady sets it to MEDIUM alongside the initial zoom of 13.
     * drawPolyline and drawRouteLeg read it to choose a line width of 26 for NEAR and 20 for every
     * other band, and addMarkerFromOptions passes it to the icon factory.
     */
    public ZoomBand zoomBand = ZoomBand.MEDIUM;

    /**
     * Both models come from the activity's ViewModelProvider in onCreateView, so other fragments
     * of the same activity share them. They stay null if onCreateView returned early without an
     * activity.
     */
    public RecentsViewModel journeyModel;
    public RouteViewModel selectionModel;

    /**
     * Null until onMapReady runs. animateToStation, showAllNetworkRoutes and addMarkerFromOptions
     * check for that, but the line and pin helpers dereference it directly, so they must only run
     * after the map is ready.
     */
    public GoogleMap googleMap;
    public CameraUpdateHandler mapController;

    // CopyOnWriteArrayList is thread safe, unlike ArrayList
    public CopyOnWriteArrayList<Marker> markers = new CopyOnWriteArrayList<>();
    /**
     * Each polyline drawn by drawPolyline or drawRouteLeg is appended here with a JSON tag.
     * highlightRouteLeg reads the route and servicecolour keys from those tags to restore line
     * colours.
     */
    public CopyOnWriteArrayList<Polyline> polylines = new CopyOnWriteArrayList<>();

    /**
     * A MapView needs the host lifecycle forwarded by hand: onCreateView calls onCreate, and
     * onResume, onPause and onDestroy forward the matching calls.
     */
    public MapView mapView;
    public FloatingActionButton switchButton;
    public ImageView statusBarFade;
    public TextView getHereTimeText;

    /**
     * Built in onCreateView with the no-argument constructor, so it posts to the looper of the
     * thread running onCreateView, which is the main thread. showRoute queues marker and line
     * changes on it so they run in the order they were posted.
     */
    public Handler uiHandler;

    /**
     * Builds station, title and pin icons and adds prepared markers to the map. It is created once
     * per view in onCreateView.
     */
    public MarkerIconFactory markerIconFactory;

    /**
     * The card that hosts the get-here button. MapLayoutHelper positions it from sheet state, and
     * its position also feeds the placement of the switch button and the go button.
     */
    public MaterialCardView routeCard;

    /**
     * Hidden when the view is built. MapLayoutHelper.updateRouteGoButtonPosition decides where and
     * whether it shows.
     */
    public MaterialCardView goButtonCard;

    /**
     * Public no-argument constructor, which the fragment framework needs to re-create the
     * fragment.
     */
    public GeoMapFragment() {
    }

    /**
     * When the fragment becomes visible again, this re-places the switch button, station card and
     * go button, then redraws route state. A non-empty active leg is re-highlighted; otherwise the
     * full route result is shown. Nothing is redrawn unless both from and to names are set.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        AppLogger.debug(TAG, "geo map onHiddenChanged " + hidden);

        if (!hidden) {

            try {
                updateMapLayout();

                // journeyModel is null when onCreateView ran without an activity, so the whole
                // refresh is skipped in that case.
                if (journeyModel != null) {
                    AppLogger.debug(TAG, "onHiddenChanged geo mapHeight[" + this.mapView.getHeight() + "] view[" + journeyModel.getStopCount().getValue() + "]");
                    MapLayoutHelper.handleStationSlide(getResources(), journeyModel, routeCard, true);

                    MapLayoutHelper.updateRouteGoButtonPosition(getResources(), journeyModel, selectionModel, goButtonCard, routeCard);

                    if (null != this.selectionModel.getFromName() && null != this.selectionModel.getToName()) {
                        // length() on a JSONObject counts its keys. An empty leg object {}
                        // therefore falls through to showRoute rather than highlightRouteLeg.
                        if (journeyModel.getActiveRouteLeg().getValue() != null && journeyModel.getActiveRouteLeg().getValue().length() > 0) {
                            highlightRouteLeg(journeyModel.getActiveRouteLeg().getValue());
                        } else {
                            showRoute(selectionModel.getRouteResult().getValue());
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception from the layout helpers or the redraw is printed and dropped here,
                // so showing the fragment carries on without the refresh.
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts only on camera moves that start from a user gesture, so camera animations started by
     * this class never collapse a sheet.
     */
    @Override
    public void onCameraMoveStarted(int reason) {
        // if user scrolled the map whilst a station card was in view, slide the card to be minimised
        // if user scrolled the map whilst a route card was in view, slide the card to be minimised
        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            AppLogger.debug(TAG, "onMapScrolled");
            // The station sheet is collapsed when its stored state is 6 or 3; the route sheet only
            // when its stored state is 6. Both checks unbox the LiveData value.
            if ("station".equals(journeyModel.getActiveFragment().getValue()) && (journeyModel.getStationSheetState().getValue() == 6 || journeyModel.getStationSheetState().getValue() == 3)) {
                AppLogger.debug(TAG, "scroll to minimise station card");
                // The sheets belong to the HomeNavigator held in Startup.instance.config. A sheet
                // that is already hidden is left hidden rather than raised to collapsed.
                BottomSheetBehavior<?> behavior = ((HomeNavigator) Startup.instance.config).stationSheet;
                if (behavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            } else if ("route".equals(journeyModel.getActiveFragment().getValue()) && journeyModel.getRouteSheetState().getValue() == 6) {
                AppLogger.debug(TAG, "scroll to minimise route card");
                BottomSheetBehavior<?> behavior = ((HomeNavigator) Startup.instance.config).routeSheet;

                if (behavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        }
    }


    /**
     * Builds the view, and returns it bare when there is no activity. Otherwise it creates the
     * handler, icon factory and models, binds views and listeners, registers every observer, and
     * finally requests the map, so observers that fire before onMapReady see a null googleMap.
     */
    @SuppressLint("RestrictedApi")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_google_map, container, false);

        // With no activity the models can't be scoped, so every field set below stays null and the
        // map is never requested.
        if (getActivity() == null) {

            return rootView;
        }

        uiHandler = new Handler();

        markerIconFactory = new MarkerIconFactory();

        // Both models are scoped to the activity through the AndroidViewModelFactory, so the same
        // instances survive this fragment's view being rebuilt.
        journeyModel = new ViewModelProvider(getActivity(), ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication())).get(RecentsViewModel.class);
        selectionModel = new ViewModelProvider(getActivity(), ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication())).get(RouteViewModel.class);

        statusBarFade = rootView.findViewById(R.id.map_status_bar_fade);

        // maps
        mapView = rootView.findViewById(R.id.map_view_google);

        // needed to get a map
        mapView.onCreate(savedInstanceState);

        // switch map button
        switchButton = rootView.findViewById(R.id.map_switch_button);
        switchButton.setOnClickListener(new SwitchToNetworkClickListener(this));

        // text element for the get here time
        getHereTimeText = rootView.findViewById(R.id.get_here_button_time);
        // The time label starts hidden.
        getHereTimeText.setVisibility(View.GONE);
        routeCard = rootView.findViewById(R.id.get_here_button_layout);
        routeCard.setOnClickListener(new GetHereGeoListener(this));


        // In right-to-left locales both arrow images are mirrored horizontally with a scaleX of
        // -1. Setting scaleX explicitly in both branches keeps the images matching the current
        // locale.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            rootView.findViewById(R.id.get_here_image).setScaleX(-1);
            rootView.findViewById(R.id.go_button_image).setScaleX(-1);
        } else {
            rootView.findViewById(R.id.get_here_image).setScaleX(1);
            rootView.findViewById(R.id.go_button_image).setScaleX(1);
        }


        goButtonCard = rootView.findViewById(R.id.go_button_layout);
        // Hidden until updateRouteGoButtonPosition shows it for a route. Tapping it starts the
        // step-through listener.
        goButtonCard.setVisibility(View.GONE);
        goButtonCard.setOnClickListener(new StepThroughClickListener(this));

        // Every observer below uses the fragment itself as lifecycle owner, so observation lasts
        // until the fragment, not just its view, is destroyed.
        journeyModel.getActiveFragment().observe(this, new PaddingObserver(this));

        journeyModel.getNavBarHeight().observe(this, new OverlayRefreshObserver(this));

        journeyModel.getNavBarBaseHeight().observe(this, new ZoomObserver(this));

        journeyModel.getSubscriptionUpsellHeight().observe(this, new RefreshObserver2(this));

        // observe which snap threshold for the station card
        journeyModel.getStationSheetState().observe(this, new StationCardObserver(this));

        // observe which snap threshold for the route card
        journeyModel.getRouteSheetState().observe(this, new LoadingObserver(this));

        journeyModel.getStepThroughSheetTop().observe(this, new MapRefreshObserver2(this));

        journeyModel.getStationSheetTop().observe(this, new OverlayUpdateObserver(this));

        journeyModel.getRouteSheetTop().observe(this, new MapLayoutObserver(this));

        selectionModel.getSelection().observe(this, new ClusterMarkerObserver(this));

        // Each new station id in getLastSvgStation pans this map to that cluster at zoom 16
        // through animateToStation.
        journeyModel.getLastSvgStation().observe(this, this::animateToStation);
        selectionModel.getRouteResult().observe(this, new RouteObserver(this));
        // The direction is reset to TO every time the view is built. With an existing selection, a
        // plain station tap in onMarkerClick therefore fills the destination first.
        selectionModel.getDirection().setValue(RouteViewModel.Direction.TO);
        selectionModel.getClusters().observe(this, new CameraObserver(this));
        // Every change of the active leg goes through highlightRouteLeg, which handles the back
        // action and the several camera-target shapes.
        journeyModel.getActiveRouteLeg().observe(this, this::highlightRouteLeg);
        journeyModel.getStatusBarHeight().observe(this, new MapHeightObserver(this));

        journeyModel.getScaleFactor().observe(this, new ZoomLevelObserver(this));
        journeyModel.getThreshold().observe(this, new FloatObserver(this));

        // A non-null saved state means the fragment is being re-created. switchMap(null, true) is
        // called, and the log names the svg map as the target.
        if (null != savedInstanceState) {

            // switch to other map
            AppLogger.debug(TAG, "onCreateView with saved instance state, switch to svg map");
            ((HomeNavigator) Startup.instance.config).switchMap(null, true);
        }
        // onMapReady is called back later on the main thread. Until then googleMap stays null.
        mapView.getMapAsync(this);

        return rootView;
    }

    /**
     * Parses both strings with Double.valueOf and animates to zoom 16. For example "38.9",
     * "-77.03" centres there. A non-numeric string, or a null googleMap, throws inside the try,
     * and the exception is printed with the camera left unmoved. Null strings skip everything.
     */
    public final void animateToCoordinates(String lat, String lng) {

        if (lat != null && lng != null) {

            try {
                CameraUpdate update = CameraUpdateFactory.newLatLngZoom(
                        new LatLng(Double.valueOf(lat), Double.valueOf(lng)), // Center Set
                        16.0f); // Zoom
                googleMap.animateCamera(update);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks the id up among the loaded clusters and animates to it at zoom 16. An unknown id, a
     * missing network or a map that isn't ready yet leaves the camera unchanged.
     */
    public final void animateToStation(String station) {
        if (this.selectionModel.getClusters().getValue() != null) {
            TransitNetwork.Cluster cluster = selectionModel.getClusters().getValue().findClusterById(station);

            if (cluster != null && googleMap != null) {
                CameraUpdate update = CameraUpdateFactory.newLatLngZoom(
                        new LatLng(cluster.latitude, cluster.longitude), // Center Set
                        16.0f); // Zoom
                googleMap.animateCamera(update);
            }
        }
    }

    /**
     * Adds the cluster's point to the bounds, then updates every marker sitting at exactly that
     * point. Station markers get selectedstate 2, which MarkerState.fromValue reads as NORMAL,
     * plus a matching icon. Any other marker type is set fully opaque. This lifts route stations
     * back out of the faded state 3 that showRoute gives them.
     */
    public final void includeStationInBounds(TransitNetwork.Cluster cluster, LatLngBounds.Builder boundsBuilder) {
        LatLng latLng = new LatLng(cluster.latitude, cluster.longitude);

        boundsBuilder.include(latLng);

        for (Marker marker : markers) {

            // LatLng.equals compares exact coordinates, so only markers placed at the cluster's
            // own latitude and longitude are updated.
            if (marker.getPosition().equals(latLng)) {

                JSONObject markerJson = getMarkerJson(marker);

                if (markerJson.optString("type").equals("STATION")) {

                    try {

                        markerJson.put("selectedstate", 2);
                        marker.setTag(markerJson);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Without a context the tag still records the new state, but the icon is not
                    // rebuilt.
                    if (getContext() != null) {

                        marker.setIcon(markerIconFactory.getStationIcon(
                                getContext(),
                                markerJson.optBoolean("interchange", false),
                                MarkerState.fromValue(markerJson.optInt("selectedstate")),
                                this));
                    }

                } else {

                    // title cleanup
                    marker.setAlpha(1.0f);
                }

            }
        }
    }

    /**
     * Does nothing for a null or invalid route. Otherwise it re-places the go button, removes
     * route pins, POI markers and route-specific titles, fades the remaining stations to state 3
     * (FADED) with new icons, and queues a fade for other markers. It then queues removal of old
     * route lines and parses the journey on a background thread.
     */
    public final void showRoute(final Journey routeResult) {

        if (routeResult == null) {
            return;
        }

        AppLogger.debug(TAG, "showRoute");

        if (!routeResult.isValid()) {
            AppLogger.debug(TAG, "showRoute invalid route");
            return;
        }

        // get here button to next train layout behaviour
        MapLayoutHelper.updateRouteGoButtonPosition(getResources(), this.journeyModel, this.selectionModel, this.goButtonCard, this.routeCard);

        // cleanup
        AppLogger.debug(TAG, "preRouteCleanup");

        // markers - route, poi and route specific title markers are removed, the rest are faded
        ArrayList<Marker> keepMarkers = new ArrayList<>();

        for (Marker marker : markers) {

            JSONObject markerJson = getMarkerJson(marker);

            // update marker
            if (markerJson.optString("type").equals("ROUTE") || markerJson.optString("type").equals("POI") || markerJson.optBoolean("routespecifictitle", false)) {
                // Kept markers are only collected during the scan and dealt with in the second
                // loop, so the scan runs over the full list.
                keepMarkers.add(marker);

            } else {

                // fade this station
                if (markerJson.optString("type").equals("STATION")) {

                    try {
                        // getMarkerJson returns the marker's own tag when it is a JSONObject, so
                        // the put already changes the tag. The posted setTag matters when the
                        // marker had no JSON tag and a fresh object was created.
                        markerJson.put("selectedstate", 3);
                        this.uiHandler.post(() -> marker.setTag(markerJson));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (getContext() != null) {
                        this.uiHandler.post(new MarkerIconUpdater(this, marker, markerJson));
                    }

                } else {
                    this.uiHandler.post(new MarkerFadeTask(marker));

                }
            }
        }

        for (Marker marker : keepMarkers) {
            AppLogger.debug(TAG, "preRouteCleanup removeMarker [" + getMarkerJson(marker).toString() + "]");
            // The list is updated at once, so later code sees the shortened list straight away.
            // The map removal is posted because map objects are changed on the UI thread.
            this.markers.remove(marker);
            this.uiHandler.post(() -> marker.remove());
        }

        // Posted after all the marker tasks above on the same handler, so it runs after them, in
        // post order.
        this.uiHandler.post(new RemoveRouteLinesTask(this));

        // process everything else
        Executor routeDetailsExecutor = Executors.newSingleThreadExecutor();
        Handler routeDetailsHandler = new Handler(Looper.getMainLooper());
        // Each call creates a new single-thread executor. JourneyParseTask receives this fragment
        // and the route and runs off the main thread.
        routeDetailsExecutor.execute(new JourneyParseTask(this, routeResult));
    }

    /**
     * Starts from an empty map: every tracked marker and polyline is removed from the map and both
     * lists are cleared. The network is then rebuilt by ShowAllRoutesRunnable on a new
     * single-thread executor, but only when clusters are loaded and a context is available.
     */
    public final void showAllNetworkRoutes() {

        if (googleMap == null) {
            // the map asked for in onCreateView draws the network once it is ready (onMapReady)
            return;
        }

        // Each object is removed from the map before the list is cleared. Clearing the lists alone
        // would leave the drawn objects on screen.
        for (Marker marker : markers) {
            marker.remove();
        }

        markers.clear();

        for (Polyline polyline : polylines) {
            polyline.remove();
        }

        polylines.clear();

        AppLogger.debug(TAG, "showAllNetworkRoutes");

        if (this.selectionModel.getClusters().getValue() != null && getContext() != null) {

            // process everything else
            Executor routeDetailsExecutor = Executors.newSingleThreadExecutor();
            Handler routeDetailsHandler = new Handler(Looper.getMainLooper());
            routeDetailsExecutor.execute(new ShowAllRoutesRunnable(this));
        }
    }

    /**
     * Re-places the network-switch button relative to the route card from the current sheet state
     * in journeyModel.
     */
    public final void updateMapLayout() {

        MapLayoutHelper.updateMapSwitchButtonPosition(getResources(), journeyModel, switchButton, routeCard);
    }


    /**
     * Chooses the drawable for a route pin or circle. addRouteMarker and addRouteCircleMarker each
     * map every value to one drawable of their own.
     */
    public enum PinStyle {
        START,
        END,
        START_WALK_TO,
        END_WALK_FROM,
        CHANGE,
        CHANGE_WALK_FROM,
        CHANGE_WALK_TO
    }


    /**
     * Forwards destroy to the MapView. The null check covers a view that was never created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (null != mapView) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {

        if (getActivity() == null) {

            // cannot load the map, as can't find the parent activity
            return;
        }

        this.googleMap = map;
        // clear() empties the map but not the markers and polylines lists. showAllNetworkRoutes
        // below clears those when a network is loaded.
        this.googleMap.clear();

        AppLogger.debug(TAG, "onMapReady");

        AppLogger.debug(TAG, "onMapReady light mode");
        try {
            // A style JSON that fails to parse makes setMapStyle return false, which is logged. A
            // missing raw resource throws NotFoundException instead, which is logged and printed.
            // In both cases the map keeps its default style.
            boolean success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getActivity(), R.raw.day_map_style));
            if (!success) {
                AppLogger.error(TAG, "day mode map style parsing failed");
            } else {
                AppLogger.debug(TAG, "onMapReady light mode enabled");
            }
        } catch (Resources.NotFoundException e) {
            AppLogger.errorWithException(TAG, "Can't find style. Error: ", e);
            e.printStackTrace();
        }

        // googleMap is assigned before this line because, when there are no links, computeCenter
        // falls back to the map's current camera target.
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(computeCenter(), 13f);
        this.zoomBand = ZoomBand.MEDIUM;

        googleMap.moveCamera(update);

        // The zoom limits of 10 and 17 match the outer ends of ZoomBand, FAR's minimum and NEAR's
        // maximum.
        googleMap.setMinZoomPreference(10);
        googleMap.setMaxZoomPreference(17);

        // disable compass, tilt and rotate gestures
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.getUiSettings().setTiltGesturesEnabled(false);
        googleMap.getUiSettings().setRotateGesturesEnabled(false);

        googleMap.setOnMarkerClickListener(this);

        // The camera-move listener gets both the fragment and the map. The move-started listener
        // is the fragment's own onCameraMoveStarted.
        googleMap.setOnCameraMoveListener(new CameraMoveListener(this, map));
        googleMap.setOnCameraMoveStartedListener(this);


        // When clusters are not loaded yet, nothing is drawn here.
        if (selectionModel.getClusters().getValue() != null) {
            showAllNetworkRoutes();
        }
    }

    /**
     * Returns the plain mean of latitude and longitude over both endpoints of every link, so a
     * cluster counts once per link it touches. For example, links A(0,0)–B(2,2) and B(2,2)–C(4,0)
     * give the points A, B, B, C and a centre of (2,1). With no network or no links it returns the
     * camera's current target.
     */
    public final LatLng computeCenter() {

        // average of all link end points
        List<LatLng> list = new ArrayList<>();

        if (this.selectionModel.getClusters().getValue() != null) {

            TransitNetwork.Cluster[] clusters = this.selectionModel.getClusters().getValue().clusters;

            for (TransitNetwork.Link link : this.selectionModel.getClusters().getValue().links) {
                int fromClusterIndex = link.fromClusterIndex;
                int toClusterIndex = link.toClusterIndex;
                double fromLatitude = clusters[fromClusterIndex].latitude;
                double fromLongitude = clusters[fromClusterIndex].longitude;
                double toLatitude = clusters[toClusterIndex].latitude;
                double toLongitude = clusters[toClusterIndex].longitude;

                LatLng latLng = new LatLng(fromLatitude, fromLongitude);
                LatLng latLng2 = new LatLng(toLatitude, toLongitude);
                list.add(latLng);
                list.add(latLng2);
            }
        }

        int count = list.size();
        double x = 0.0;
        double y = 0.0;
        for (LatLng point : list) {
            x += point.latitude;
            y += point.longitude;
        }
        return count == 0 ? googleMap.getCameraPosition().target : new LatLng((x / count), y / count);
    }

    /**
     * Returns true on every path, so the map's default marker-tap behaviour never runs. POI
     * markers, route pins and POI titles only deselect their cluster. Station markers go through
     * search and step-through checks, log an analytics event, then either deselect an endpoint or
     * set the tapped cluster as from or to.
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {

        AppLogger.debug(TAG, "onMarkerClick [" + marker.getTag() + "]");

        JSONObject markerJson = this.getMarkerJson(marker);

        // getMarkerJson returns an empty object rather than null, so an untagged marker passes the
        // type checks and stops at the empty cluster-code check below.
        if (markerJson == null) {

            AppLogger.debug(TAG, "onMarkerClick marker tapped but invalid json");
            return true;
        }

        // POI markers and route pins both clear the selection end that uses their cluster. Outside
        // step-through mode, a tap on the start or end pin deselects that end.
        if (markerJson.optString("type").equals("POI")) {

            AppLogger.debug(TAG, "onMarkerClick poi tapped " + markerJson.optString("id"));

            if (markerJson.optString("cluster").length() > 0 && !"stepthrough".equals(journeyModel.getActiveFragment().getValue())) {
                deselectCluster(markerJson.optString("cluster"));
            }

            return true;

        } else if (markerJson.optString("type").equals("ROUTE")) {

            AppLogger.debug(TAG, "onMarkerClick start or end tapped " + markerJson.optString("id"));

            if (markerJson.optString("cluster").length() > 0 && !"stepthrough".equals(journeyModel.getActiveFragment().getValue())) {
                deselectCluster(markerJson.optString("cluster"));
            }
            return true;

        } else if (markerJson.optString("type").equals("TITLE") && !markerJson.optString("id").equals(markerJson.optString("cluster"))) {

            AppLogger.debug(TAG, "onMarkerClick start or end tapped, but it is POI [" + markerJson.optString("id") + "] at " + markerJson.optString("cluster"));

            if (!"stepthrough".equals(journeyModel.getActiveFragment().getValue())) {
                deselectClusterAttached(markerJson.optString("cluster"), markerJson.optString("id"));
            }
            return true;
        }

        // selection of regular stations

        // do handling based on the station code on this tapped marker
        String clusterCode = markerJson.optString("cluster");

        if (clusterCode.length() == 0) {
            AppLogger.debug(TAG, "onMarkerClick invalid station code " + markerJson.optString("id"));
            return true;
        }

        AppLogger.debug(TAG, "onMarkerClick station tapped " + clusterCode);

        if (this.selectionModel.getClusters().getValue() == null) {
            AppLogger.debug(TAG, "onMarkerClick marker tapped but null network");
            return true;
        }

        TransitNetwork.Cluster cluster = selectionModel.getClusters().getValue().findClusterById(clusterCode);

        // if search is active, ignore the tap event
        AppLogger.debug(TAG, "onMarkerClick active fragment = " + journeyModel.getActiveFragment().getValue());

        if ("search".equals(journeyModel.getActiveFragment().getValue())) {
            AppLogger.debug(TAG, "onMarkerClick search is active, tap disabled");
            return true;
        }

        if (cluster == null) {
            AppLogger.error(TAG, "onMarkerClick station does not exist, ignore");
            return true;
        }

        // The analytics event is logged before the step-through check, so station taps in
        // step-through mode are counted too, but taps while search is active are not.
        Bundle bundle = new Bundle();
        bundle.putString("identifier", cluster.clusterId);
        bundle.putString("map_type", "geo");
        AnalyticsManager.getInstance().logEventToFirebase("MapView_Map_TapStation", bundle);

        if (!"stepthrough".equals(journeyModel.getActiveFragment().getValue())) {

            AppLogger.debug(TAG, "onMarkerClick valid state to select");

            journeyModel.getLastAction().setValue(RecentsViewModel.RecentAction.ACTION_SELECT);

            // 1. Is this cluster already part of the selection?
            if (this.selectionModel.getSelection().getValue() != null) {

                // Tapping a station that is already the from or to end clears that end. Only when
                // nothing was cleared is the station considered for a new end.
                boolean deselected = deselectClusterAttached(clusterCode, null);
                AppLogger.debug(TAG, "onMarkerClick deselected " + deselected);
                // 2. If there is a selection, but this station is NOT part of it, set it as the new To or From
                if (!deselected) {
                    // With direction FROM, the tapped cluster becomes from unless it is already
                    // the to end, and the reverse for TO. A copy is edited and set so observers
                    // get a new selection value.
                    if (selectionModel.getDirection().getValue() == RouteViewModel.Direction.FROM) {
                        if (!clusterCode.equals(this.selectionModel.getToName())) {
                            RouteViewModel.RouteSelection selection = selectionModel.copySelection();
                            selection.from = new Cluster(clusterCode);
                            selectionModel.getSelection().setValue(selection);
                            AppLogger.debug(TAG, "onMarkerClick selected as from");
                        }
                    } else {

                        if (!clusterCode.equals(this.selectionModel.getFromName())) {
                            RouteViewModel.RouteSelection selection = selectionModel.copySelection();
                            selection.to = new Cluster(clusterCode);
                            selectionModel.getSelection().setValue(selection);
                            AppLogger.debug(TAG, "onMarkerClick selected as to");
                        }
                    }
                }
            }
        } // endof: onMarkerClick enter pin tap mode

        AppLogger.debug(TAG, "onMarkerClick done");

        if (getActivity() != null) {
            MapLayoutHelper.handlePinTapTooltipTrigger(getActivity(), this.selectionModel, this.journeyModel);
        }

        // true - complete consumption of the event
        // false - event still bubbles up and can be handled elsewhere
        return true;
    }

    /**
     * Acts only when the leg starts and ends in the same cluster and is flagged online. It counts
     * matches of that cluster id, used as a regex, in the leg's JSON text. Exactly two matches,
     * which the fromcluster and tocluster values supply themselves, means the id appears nowhere
     * else in the leg. That cluster's station or title marker is then redrawn unselected, tagged
     * with selectedstate 1 and set to 30% opacity.
     */
    public final void fadeUnusedClusters(JSONObject lastLeg) throws JSONException {

        AppLogger.debug(TAG, "routeJson check [" + lastLeg.optString("fromcluster") + "] vs [" + lastLeg.optString("tocluster") + "]");

        if (lastLeg.optString("fromcluster").equals(lastLeg.optString("tocluster")) && lastLeg.optBoolean("online", false)) {
            AppLogger.debug(TAG, "routeJson route is POI to POI across same cluster and online");

            Pattern p = Pattern.compile(lastLeg.optString("fromcluster"));
            Matcher m = p.matcher(lastLeg.toString());
            int count = 0;
            while (m.find())
                count++;

            // is the first and last cluster the same?
            if (count == 2) {
                AppLogger.debug(TAG, "routeJson route is POI to POI across same cluster and skips the cluster");

                for (Marker marker : this.markers) {

                    if (marker != null) {
                        JSONObject markerJson = (JSONObject) marker.getTag();
                        if (markerJson != null && markerJson.optString("id").equals(lastLeg.optString("fromcluster"))) {

                            AppLogger.debug(TAG, "routeJson id matches cluster");

                            // The tinted station icon reuses the highlight colour stored in the
                            // marker's tag, so the unselected look keeps the marker's own colour.
                            String highlightColour = markerJson.optString("highlight_colour");

                            boolean interchange = markerJson.optBoolean("interchange", false);
                            String type = markerJson.optString("type");

                            AppLogger.debug(TAG, "routeJson route update a from or to cluster to unselected because it isn't used");

                            if (type.equals("STATION")) {

                                AppLogger.debug(TAG, "routeJson route update the station marker to look unselected");
                                marker.setIcon(this.markerIconFactory.getStationIconTinted(getContext(),
                                        interchange,
                                        MarkerState.NORMAL,
                                        highlightColour,
                                        this));

                            } else if (type.equals("TITLE")) {

                                AppLogger.debug(TAG, "routeJson route update the title marker to look unselected");

                                String titleText = markerJson.optString("title_text");

                                marker.setIcon(this.markerIconFactory.createTitleIcon(titleText,
                                        false,
                                        this));
                            }

                            markerJson.put("selectedstate", 1);
                            marker.setTag(markerJson);
                            marker.setAlpha(0.3f);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the leg's ordered stop codes from start, intermediates and end.
     * intermediate_stops_plus holds objects with a code, while the fallback intermediate_stops may
     * hold plain strings; optJSONObject tells the two apart. Every known cluster is added to
     * lineStops and the bounds, and unknown codes are skipped, so the line runs straight past
     * them. When isRoutePolyLine is set, the leg is drawn with its service's colour.
     */
    public final void addLegStations(final JSONObject leg, final int legIndex, LatLngBounds.Builder boundsBuilder, boolean isRoutePolyLine) throws JSONException {

        // process all the clusters
        List<String> stations = new ArrayList<>();

        // START
        stations.add(leg.getJSONObject("start").optString("code"));

        // INTERMEDIATE STOPS
        JSONArray ims = leg.optJSONArray("intermediate_stops_plus");

        // if no intermediate stops, there should be a simple set of ids
        if (ims == null || ims.length() == 0) {
            ims = leg.optJSONArray("intermediate_stops");
        }

        if (ims != null && ims.length() > 0) {

            for (int index = 0; index < ims.length(); index++) {

                final JSONObject intermediateStation = ims.optJSONObject(index);

                stations.add(intermediateStation != null ? intermediateStation.optString("code") : ims.optString(index));
            }
        }

        // END
        stations.add(leg.getJSONObject("end").optString("code"));

        ArrayList<LatLng> lineStops = new ArrayList<>();

        AppLogger.debug(TAG, "stations on leg [" + stations + "]");

        // Walks consecutive pairs, where startClusterCode is the later stop and endClusterCode the
        // earlier. The earlier stop is added only on the first pair, so each stop appears once.
        // For stops A,B,C: index 1 adds A then B, and index 2 adds C.
        for (int index = 1; index < stations.size(); index++) {

            // get cluster code and lat/long
            String startClusterCode, endClusterCode;
            startClusterCode = stations.get(index);
            endClusterCode = stations.get(index - 1);

            TransitNetwork.Cluster clusterStart = this.selectionModel.getClusters().getValue() != null ? this.selectionModel.getClusters().getValue().findClusterById(startClusterCode) : null;
            TransitNetwork.Cluster clusterEnd = this.selectionModel.getClusters().getValue() != null ? this.selectionModel.getClusters().getValue().findClusterById(endClusterCode) : null;

            if (null != clusterEnd && index == 1) {

                lineStops.add(new LatLng(clusterEnd.latitude, clusterEnd.longitude));
                includeStationInBounds(clusterEnd, boundsBuilder);
            }

            if (clusterStart != null) {

                lineStops.add(new LatLng(clusterStart.latitude, clusterStart.longitude));
                includeStationInBounds(clusterStart, boundsBuilder);
            }
        }

        if (isRoutePolyLine) {

            JSONObject serviceObject = leg.optJSONObject("service");
            TransitNetwork.Service service = null;

            // An embedded service object wins. Otherwise the service is looked up by service_code,
            // and a walk leg with no code is looked up under its mode string WALK.
            if (serviceObject != null) {
                service = new TransitNetwork.Service(serviceObject);

            } else {
                String serviceCode = leg.optString("service_code");
                if (serviceCode.length() == 0 && leg.optString("mode").equals("WALK")) {
                    serviceCode = leg.optString("mode");
                }
                service = this.selectionModel.getClusters().getValue().getServiceFromCode(serviceCode);
            }

            AppLogger.debug(TAG, "route service code is " + leg.optString("service_code"));
            AppLogger.debug(TAG, "route service is " + serviceObject);

            drawRouteLeg(legIndex, service, lineStops);
        }
    }

    /**
     * Draws one end of a walk: a pin at the POI in startStyle, a title marker naming the POI tied
     * to its cluster, and a circle at the cluster in endStyle. The POI's cluster must exist in the
     * loaded network.
     */
    public final void addLegEndpoints(Poi poi, PinStyle startStyle, PinStyle endStyle) {
        String connectTo = poi.getClusterId();
        LatLng origin = new LatLng(Double.valueOf(poi.getLatitude()), Double.valueOf(poi.getLongitude()));

        addRouteMarker(origin, startStyle, connectTo);

        TransitNetwork.Cluster ct = this.selectionModel.getClusters().getValue().findClusterById(connectTo);

        // createTitleMarker returns a Pair of the marker options and the tag JSON, which
        // addMarkerFromOptions adds together.
        Pair markerJson = this.markerIconFactory.createTitleMarker(
                origin,
                poi.getTitle(),
                poi.getId(),
                ct.clusterId,
                true,
                true,
                this);

        addMarkerFromOptions((MarkerOptions) markerJson.getFirst(), (JSONObject) markerJson.getSecond());
        addRouteCircleMarker(new LatLng(ct.latitude, ct.longitude), endStyle, connectTo);
    }

    /**
     * Draws the walk between a POI and its cluster. A stored encoded path is drawn as it is;
     * otherwise a straight two-point line runs from the POI to the cluster. Both use the WALK
     * service's dotted style.
     */
    public final void drawWalkPolyline(@Nullable Poi poi) {

        if (poi == null) {
            return;
        }

        if (poi.getEncodedPolyline() != null && poi.getEncodedPolyline().length() > 0) {
            // if an encoded pointset exists, draw it directly
            AppLogger.debug(TAG, "drawPolylineFromEncoding draw poi walk draw poly");
            drawPolyline(null, 0, this.selectionModel.getClusters().getValue().getServiceFromCode("WALK"), poi.getEncodedPolyline());

        } else {

            ArrayList<LatLng> parts = new ArrayList<>();
            parts.add(new LatLng(Double.valueOf(poi.getLatitude()), Double.valueOf(poi.getLongitude())));
            TransitNetwork.Cluster ct = this.selectionModel.getClusters().getValue().findClusterById(poi.getClusterId());
            parts.add(new LatLng(ct.latitude, ct.longitude));
            drawRouteLeg(0, this.selectionModel.getClusters().getValue().getServiceFromCode("WALK"), parts);
        }
    }

    /**
     * Decodes a Google encoded polyline and draws it in the service colour, widening each bound
     * with every decoded point when a builder is given. Both the tag's id and its encoding hold
     * the encoded string, with routeleg set to legIndex.
     */
    public final void drawPolyline(final LatLngBounds.Builder boundsBuilder, final int legIndex, final TransitNetwork.Service service, String encoding) {

        if (this.selectionModel.getClusters().getValue() == null) {
            return;
        }

        AppLogger.debug(TAG, "draw polyline with service code " + service.code);

        String servicetintx = service.details.optString("line_background_color", "");

        if (service.isWalk()) {
            servicetintx = "#000000";
        }

        // line_background_color must be a format Color.parseColor accepts, such as "#0080FF". An
        // empty value gives grey, and walks are always black.
        int serviceColour = servicetintx.isEmpty() ? Color.GRAY : Color.parseColor(servicetintx);

        List<LatLng> list = PolyUtil.decode(encoding);

        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.geodesic(true);
        polylineOptions.color(serviceColour);
        // Lines sit at z-index 2, below the route pins and circles at 4, so pins stay visible on
        // top of the lines.
        polylineOptions.zIndex(2.0f);

        if (this.zoomBand == ZoomBand.NEAR) {
            polylineOptions.width(26.0f);
        } else {
            polylineOptions.width(20.0f);
        }

        for (LatLng point : list) {

            polylineOptions.add(point);

            if (null != boundsBuilder) {

                boundsBuilder.include(point);
            }
        }

        polylineOptions.jointType(JointType.ROUND);

        Polyline polyline = googleMap.addPolyline(polylineOptions);
        // Walk lines are drawn as a repeating dot followed by a 4-pixel gap.
        if ("WALK".equals(service.code) || service.isWalk()) {
            List<PatternItem> pattern = Arrays.asList(new Dot(), new Gap(4));
            polyline.setPattern(pattern);
        }

        JSONObject polylineJson = new JSONObject();
        try {
            polylineJson.put("id", encoding);
            polylineJson.put("encoding", encoding);
            polylineJson.put("route", true);
            polylineJson.put("routeleg", legIndex);
            polylineJson.put("servicecolour", servicetintx);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // save the hidden json in the tag
        polyline.setTag(polylineJson);

        polylines.add(polyline);
    }

    /**
     * Draws a leg through explicit points with the same colour, width, z-index and walk pattern as
     * drawPolyline. The tag id is built from the index; leg 2 is tagged "route_leg_2".
     */
    public final void drawRouteLeg(final int legIndex, TransitNetwork.Service service, ArrayList<LatLng> list) {

        AppLogger.debug(TAG, "service is " + service);


        PolylineOptions polylineOptions = new PolylineOptions();
        String servich = service.details.optString("line_background_color", "");

        if (service.isWalk()) {
            servich = "#000000";
        }

        polylineOptions.geodesic(true);
        polylineOptions.color(servich.isEmpty() ? Color.GRAY : Color.parseColor(servich));

        if (this.zoomBand == ZoomBand.NEAR) {
            polylineOptions.width(26.0f);
        } else {
            polylineOptions.width(20.0f);
        }

        polylineOptions.zIndex(2.0f);

        polylineOptions.jointType(JointType.ROUND);

        polylineOptions.addAll(list);

        JSONObject json = new JSONObject();
        try {
            json.put("id", "route_leg_" + legIndex);
            json.put("route", true);
            json.put("routeleg", legIndex);
            json.put("servicecolour", servich);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Polyline polyline = googleMap.addPolyline(polylineOptions);


        if ("WALK".equals(service.code) || service.isWalk()) {
            List<PatternItem> pattern = Arrays.asList(new Dot(), new Gap(4));
            polyline.setPattern(pattern);
        }

        polyline.setTag(json);

        this.polylines.add(polyline);
    }

    /**
     * Adds a pin for the given style, with START's drawable as the default. The tag has id and
     * type ROUTE, and its cluster is set only when non-empty, so onMarkerClick's optString reads
     * "" for an unattached pin and skips deselection. requireNonNull throws when the fragment has
     * no activity.
     */
    public final void addRouteMarker(LatLng latLng, PinStyle Pin, String attachedToCluster) {

        int drawableId = R.drawable.icon_pin_start;

        switch (Pin) {
            case START:
                drawableId = R.drawable.icon_pin_start;
                break;
            case START_WALK_TO:
                drawableId = R.drawable.icon_pin_start_walkto;
                break;
            case END:
                drawableId = R.drawable.icon_pin_end;
                break;
            case END_WALK_FROM:
                drawableId = R.drawable.icon_pin_end_walkfrom;
                break;
            case CHANGE:
                drawableId = R.drawable.icon_pin_change;
                break;
            case CHANGE_WALK_FROM:
                drawableId = R.drawable.icon_pin_change_walkfrom;
                break;
            case CHANGE_WALK_TO:
                drawableId = R.drawable.icon_pin_change_walkto;
                break;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("id", "ROUTE");
            json.put("drawable", drawableId);

            if (attachedToCluster != null && attachedToCluster.length() > 0) {
                json.put("cluster", attachedToCluster);
            }
            json.put("type", "ROUTE");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        Marker marker = this.googleMap.addMarker(new MarkerOptions()
                .position(latLng)
                .zIndex(4.0f)
                .icon(this.markerIconFactory.createSizedIcon(activity, drawableId)));

        marker.setTag(json);
        this.markers.add(marker);
    }

    /**
     * Same tag layout as addRouteMarker, but uses circle drawables anchored at their centre. The
     * circle therefore sits on the station point, while pins keep the default bottom-centre
     * anchor.
     */
    public final void addRouteCircleMarker(LatLng latLng, PinStyle Pin, String attachedToCluster) {

        int drawableId = R.drawable.icon_circle_start;

        switch (Pin) {
            case START:
                drawableId = R.drawable.icon_circle_start;
                break;
            case START_WALK_TO:
                drawableId = R.drawable.icon_circle_start_walkto;
                break;
            case END:
                drawableId = R.drawable.icon_circle_end;
                break;
            case END_WALK_FROM:
                drawableId = R.drawable.icon_circle_end_walkfrom;
                break;
            case CHANGE:
                drawableId = R.drawable.icon_circle_change;
                break;
            case CHANGE_WALK_FROM:
                drawableId = R.drawable.icon_circle_change_walkfrom;
                break;
            case CHANGE_WALK_TO:
                drawableId = R.drawable.icon_circle_change_walkto;
                break;
        }

        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        Marker marker = this.googleMap.addMarker(new MarkerOptions()
                .position(latLng)
                .zIndex(4.0f)
                .anchor(0.5f, 0.5f)
                .icon(this.markerIconFactory.createSizedIcon(activity, drawableId)));

        JSONObject json = new JSONObject();
        try {
            json.put("id", "ROUTE");
            json.put("drawable", drawableId);
            if (attachedToCluster != null && attachedToCluster.length() > 0) {
                json.put("cluster", attachedToCluster);
            }
            json.put("type", "ROUTE");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        marker.setTag(json);
        this.markers.add(marker);
    }

    /**
     * Does nothing until the map and icon factory exist. The factory adds the marker, and it
     * receives the markers list and zoom band.
     */
    public final void addMarkerFromOptions(MarkerOptions markerOptions, JSONObject json) {

        if (this.markerIconFactory != null && googleMap != null && this.markers != null) {

            this.markerIconFactory.addMarkerToMap(googleMap, zoomBand, this.markers, markerOptions, json);
        }
    }

    /**
     * Returns the marker's own tag object when it is a JSONObject, so changes to the result change
     * the tag. Otherwise it returns a fresh empty object and never null.
     */
    public JSONObject getMarkerJson(Marker marker) {

        JSONObject object = new JSONObject();

        if (marker.getTag() instanceof JSONObject) {

            object = (JSONObject) marker.getTag();
        }

        return object;
    }

    /**
     * Same contract as getMarkerJson for polylines: the tag itself, or a new empty object.
     */
    public JSONObject getPolylineJson(Polyline polyline) {

        JSONObject object = new JSONObject();

        if (polyline.getTag() instanceof JSONObject) {

            object = (JSONObject) polyline.getTag();
        }
        return object;
    }

    /**
     * Ignores everything while there is no route result. Keys are checked in priority order:
     * action, a true geo_map_show_leg, a geo_map_latitude/geo_map_longitude pair, then
     * geo_map_cluster. Only the action "back" has an effect, restoring every route line to fully
     * opaque in its stored servicecolour; for example "#0080FF" becomes alpha 255.
     */
    public final void highlightRouteLeg(JSONObject meta) {
        AppLogger.debug(TAG, "geo highlightRouteLeg [" + meta + "]");

        if (this.selectionModel.getRouteResult().getValue() == null) {

            AppLogger.debug(TAG, "geo highlightRouteLeg no route");
            return;
        }

        if (meta.has("action")) {

            AppLogger.debug(TAG, "geo action received");

            if ("back".equalsIgnoreCase(meta.optString("action"))) {

                AppLogger.debug(TAG, "geo highlightRouteLeg action back received");
                AppLogger.debug(TAG, "geo highlightLegOnRoute index = -1");

                if (this.selectionModel.getRouteResult().getValue() != null) {


                    // apply tinting to poly lines
                    for (Polyline polyline : this.polylines) {

                        JSONObject tag = getPolylineJson(polyline);

                        if (tag.optBoolean("route", false)) {

                            polyline.setColor(ColorUtils.setAlphaComponent(Color
                                    .parseColor(tag.optString("servicecolour")), 255));
                        }
                    }
                }
            }

        } else if (meta.has("geo_map_show_leg") && meta.optBoolean("geo_map_show_leg")) {

            AppLogger.debug(TAG, "geo highlightRouteLeg locate show leg ");

            // if there's no stationid, use lat long instead
            String stationid = meta.optString("stationAtStart");

            // For a shown leg the camera target is stationAtStart, then stationAtEnd, and only
            // when both are empty the leg's coordinates.
            if (stationid == null || stationid.length() == 0) {

                stationid = meta.optString("stationAtEnd");
            }

            AppLogger.debug(TAG, "geo highlightRouteLeg locate show leg stationid = " + stationid);

            if (stationid.length() == 0) {
                AppLogger.debug(TAG, "geo highlightRouteLeg locate show leg with no staiton id, use lat lng");
                animateToCoordinates(meta.optString("geo_map_latitude"), meta.optString("geo_map_longitude"));
            } else {
                animateToStation(stationid);
            }

        } else if (meta.has("geo_map_latitude") && meta.has("geo_map_longitude")) {
            AppLogger.debug(TAG, "geo highlightRouteLeg locate latlng received ");
            animateToCoordinates(meta.optString("geo_map_latitude"), meta.optString("geo_map_longitude"));

        } else if (meta.has("geo_map_cluster")) {
            // pan to station/cluster id
            String stationid = meta.optString("geo_map_cluster");
            AppLogger.debug(TAG, "geo highlightRouteLeg locate station received " + stationid);
            animateToStation(stationid);

        }
    }

    /**
     * Clears a selection end whose cluster matches, without any POI filter.
     */
    public final boolean deselectCluster(String clusterCode) {
        return this.deselectClusterAttached(clusterCode, null);
    }

    /**
     * With no POI code, a cluster matching an end clears it. The exception is when to and from
     * share the cluster and that end holds a POI; then it is kept. With a POI code, an end is
     * cleared only when its POI id matches. An empty cluster code matches ends by POI alone. Each
     * removal sets a new selection, and the result reports whether anything was cleared.
     */
    public final boolean deselectClusterAttached(String clusterCode, String attachedPoiCode) {

        if (clusterCode == null) {

            AppLogger.debug(TAG, "deselectCluster null cluster");
            return false;
        }

        boolean removeTo = false;
        boolean removeFrom = false;

        if (clusterCode.equals(this.selectionModel.getToName())) {

            if (attachedPoiCode == null) {

                AppLogger.debug(TAG, "deselectCluster to !onlyIfAttachedPoi");

                // Example: to and from are both cluster X, and to has no POI. removeTo becomes
                // true here, and the from block below is skipped, so one tap clears only to.
                if (this.selectionModel.getToName().equals(this.selectionModel.getFromName())) {

                    // if there is a to poi, but no from poi, and both match we don't want to
                    // deselect both - always default to showing and leaving the POI selected
                    if (this.selectionModel.getSelection().getValue().to.poi != null) {
                        // leave to && to from marked as deselected
                    } else {
                        AppLogger.debug(TAG, "deselectCluster to where ids match but from has no POI");
                        removeTo = true;
                    }
                } else {
                    removeTo = true;
                }
            }

            // Once a name matches, the current selection value is dereferenced directly, so it
            // must be non-null whenever a from or to name is set.
            Poi toPoi = this.selectionModel.getSelection().getValue().to.poi;

            if (attachedPoiCode != null && toPoi != null && attachedPoiCode.equals(toPoi.getId())) {

                AppLogger.debug(TAG, "deselectCluster to onlyIfAttachedPoi && poi");
                removeTo = true;
            }
        }

        // from is only checked through a cluster match when to was not cleared, so that path
        // clears at most one end per call.
        if (!removeTo && clusterCode.equals(this.selectionModel.getFromName())) {

            if (attachedPoiCode == null) {

                AppLogger.debug(TAG, "deselectCluster from !onlyIfAttachedPoi");

                if (this.selectionModel.getFromName().equals(this.selectionModel.getToName())) {

                    // if there is a to poi, but no from poi, and both match we don't want to
                    // deselect both - always default to showing and leaving the POI selected
                    if (this.selectionModel.getSelection().getValue().from.poi != null) {
                        // leave to && to from marked as deselected
                    } else {
                        AppLogger.debug(TAG, "deselectCluster from  where ids match but from has no POI");
                        removeFrom = true;
                    }
                } else {
                    removeFrom = true;
                }
            }

            Poi fromPoi = this.selectionModel.getSelection().getValue().from.poi;

            if (attachedPoiCode != null && fromPoi != null && attachedPoiCode.equals(fromPoi.getId())) {

                AppLogger.debug(TAG, "deselectCluster from onlyIfAttachedPoi && poi");
                removeFrom = true;
            }
        }

        if (clusterCode.equals("")) {

            AppLogger.debug(TAG, "deselectCluster unknown cluster, check POIs");

            if (this.selectionModel.getToName() != null) {
                Poi toPoi = this.selectionModel.getSelection().getValue().to.poi;

                if (attachedPoiCode != null && toPoi != null && attachedPoiCode.equals(toPoi.getId())) {

                    AppLogger.debug(TAG, "deselectCluster unknown cluster, but POI to matches");
                    removeTo = true;
                }
            }

            if (this.selectionModel.getFromName() != null) {
                Poi fromPoi = this.selectionModel.getSelection().getValue().from.poi;

                if (attachedPoiCode != null && fromPoi != null && attachedPoiCode.equals(fromPoi.getId())) {

                    AppLogger.debug(TAG, "deselectCluster unknown cluster, but POI from matches");
                    removeFrom = true;
                }
            }
        }

        // Each removal copies the selection and publishes it separately. Clearing both ends sets
        // the selection twice.
        if (removeTo) {

            AppLogger.debug(TAG, "deselectCluster removing TO");
            RouteViewModel.RouteSelection selection = selectionModel.copySelection();
            selection.to = null;
            this.selectionModel.getSelection().setValue(selection);
        }

        if (removeFrom) {
            AppLogger.debug(TAG, "deselectCluster removing FROM");
            RouteViewModel.RouteSelection selection = selectionModel.copySelection();
            selection.from = null;
            this.selectionModel.getSelection().setValue(selection);
        }

        return (removeFrom || removeTo);
    }

    /**
     * minZoom and maxZoom hold the limits listed above. onMapReady's zoom preferences of 10 and 17
     * equal FAR's minimum and NEAR's maximum.
     */
    public enum ZoomBand {
        // FAR = 10 <= z <= 11.5
        // FAR_MED = 11.5 < z <= 12.5
        // MED = 12.5 < z <= 14.0
        // NEAR = 14.0 < z <= 17
        FAR(10, 11.5f),
        FAR_MED(11.5f, 12.5f),
        MEDIUM(12.5f, 14f),
        NEAR(14f, 17f);

        public float minZoom;
        public float maxZoom;

        ZoomBand(float min, float max) {
            minZoom = min;
            maxZoom = max;
        }
    }

    /**
     * Forwards pause to the MapView, which onCreateView assigns.
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Forwards resume to the MapView when it exists.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (null != mapView) {
            mapView.onResume();
        }
    }

    /**
     * These values are stored as selectedstate integers in marker tags. fromValue turns them back
     * into states, and any other number is logged and treated as NORMAL. That includes 0, which
     * optInt returns when the key is missing.
     */
    public enum MarkerState {
        SELECTED(1), // lightest of highlighted
        NORMAL(2), // the regular state for a station marker
        FADED(3); // darkest of unhighlighted

        public int value;

        MarkerState(int state) {
            this.value = state;
        }

        public static MarkerState fromValue(int value) {
            // return the state from an int
            switch (value) {
                case 1:
                    return SELECTED;
                case 2:
                    return NORMAL;
                case 3:
                    return FADED;
                default:
                    // error, something went wrong.  return NORMAL
                    AppLogger.error(TAG, "sending NORMAL back for selected state, issue reading state");
                    return NORMAL;
            }
        }
    }
}
