/*
 * Shows one selected station in a bottom sheet: its name, the lines serving it, a departures list
 * with loading and error states, and a small map with the station, an optional nearby place and
 * the walk between them. onCreateView binds views and observers, then loadStation reads the
 * current selection from RouteViewModel, waiting through routeObserver when the transit network is
 * not loaded yet. loadStation stores station, poi and direction on stationViewModel, and
 * onMapReady and the sheet methods read them, so it must run first. updatePeekHeight,
 * updateSheetOffset and onSheetSlide derive sheet sizes and header effects from laid-out view
 * heights and publish them through panelViewModel.
 */
package app.station;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.perf.metrics.Trace;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.station.NestedMapView;
import com.melvovio.view.BottomSheetBehaviour;

import app.core.AppUtils;
import app.cluster.Cluster;
import app.cluster.ClusterGroup;
import app.cluster.ClusterGroupComparator;
import app.cluster.ResultCache;
import app.cluster.ServiceCountComparator;
import app.home.ui.HomeNavigator;
import app.journey.TransitNetwork;
import app.logging.AppLogger;
import com.google.maps.android.PolyUtil;
import app.perf.PerformanceTracer;
import app.recents.RecentsViewModel;
import app.recents.RouteViewModel;
import app.shortcuts.PlaceEntry;
import app.shortcuts.ShortcutViewModel;
import app.startup.Startup;
import outline.StringConcat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import uk.co.mxdata.washingtonmetro.R;

/**
 * Station info sheet.
 */
public class StationInfoFragment extends Fragment implements OnMapReadyCallback, StationViewModel.Listener {

    public static final String TAG = StationInfoFragment.class.getSimpleName();

    public long lastRequestTime = 0;
    /**
     * One timer per fragment instance; onDestroy cancels it, and a cancelled java.util.Timer
     * rejects any new task, so it cannot be reused after that point.
     */
    public Timer refreshTimer = new Timer();
    /** the running "last updated" tick, cancelled when the next board arrives */
    public RefreshTask refreshTask;


    public boolean isWideScreen = false;
    public int initialSheetState = 5;

    public RecentsViewModel panelViewModel;
    public RouteViewModel routeViewModel;
    public ShortcutViewModel shortcutViewModel;
    public StationViewModel stationViewModel;

    /**
     * Creates one view for each line group that loadStation adds to linePanel.
     */
    public LineBuilder lineBuilder;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_station, viewGroup, false);
        AppLogger.debug(TAG, "onCreateView");

        // These three providers use the activity as store owner, so they hand out the same
        // instances other fragments of that activity receive; stationViewModel below uses this
        // fragment as owner and is not shared with them.
        panelViewModel = (new ViewModelProvider(getActivity(), ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()))).get(RecentsViewModel.class);
        routeViewModel = (new ViewModelProvider(getActivity(), ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()))).get(RouteViewModel.class);
        shortcutViewModel = (new ViewModelProvider(getActivity(), ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()))).get(ShortcutViewModel.class);
        stationViewModel = new ViewModelProvider(this).get(StationViewModel.class);

        lineBuilder = new LineBuilder();

        isWideScreen = AppUtils.isLightStatusBar(getActivity().getWindow());


        // Station info
        this.stationNameView = view.findViewById(R.id.selected_station_name);
        this.departureShimmer = view.findViewById(R.id.departure_shimmer_view_container);
        this.stationPanel = view.findViewById(R.id.station_panel_layout);

        this.departuresHint = view.findViewById(R.id.station_info_departures_hint);
        // Each listener is handed this fragment so it can call back into its public views and
        // methods.
        this.departuresHint.setOnClickListener(new ExpandSheetClickListener(this));

        this.refreshButtonImage = view.findViewById(R.id.departure_refresh_button_image);
        this.refreshButtonHint = view.findViewById(R.id.departure_refresh_button_hint);
        this.refreshButton = view.findViewById(R.id.departure_refresh_button);
        // Hidden from the start; within this class only showNoDepartures changes it again, and it
        // also hides it.
        this.refreshButton.setVisibility(View.GONE);
        this.refreshButton.setOnClickListener(new RefreshDeparturesClickListener(this));

        ((BottomSheetBehaviour) ((HomeNavigator) Startup.instance.config).stationSheet).nestedScrollAllowed = true;

        // Generate initial list that will be populated with departures
        this.departureAdapter = new DeparturesAdapter(getContext(), routeViewModel, getActivity());
        // Kept in a local because its orientation also configures the divider decoration below.
        LinearLayoutManager dataViewManager = new LinearLayoutManager(getActivity());

        this.departuresRecycler = view.findViewById(R.id.departures_recycler_view);
        this.departuresRecycler.setLayoutManager(dataViewManager);
        this.departuresRecycler.setAdapter(departureAdapter);
        this.departuresRecycler.setNestedScrollingEnabled(true);

        // Take the existing divider declared in the xml and reuse it
        DividerItemDecoration dataViewDivider = new DividerDecoration(this.departuresRecycler.getContext(), dataViewManager.getOrientation());
        // Rows are separated by the hidden_divider drawable, and DividerDecoration adds extra
        // spacing only below the last row.
        Drawable dividerDrawable = getContext().getDrawable(R.drawable.hidden_divider);
        dataViewDivider.setDrawable(dividerDrawable);
        this.departuresRecycler.addItemDecoration( dataViewDivider );

        this.routeSchematicFade = view.findViewById(R.id.route_schematic_fade);

        this.nearestPoiLayout = view.findViewById(R.id.nearest_poi_layout);
        TextView poiImageView = view.findViewById(R.id.station_nearest_poi_image);

        this.nearestToView = view.findViewById(R.id.selected_station_nearest_to);

        this.linePanel = view.findViewById(R.id.station_line_panel);

        this.infoContent = view.findViewById(R.id.station_info_content);
        this.peekPanel = view.findViewById(R.id.station_peek_panel);

        this.mapContentPanel = view.findViewById(R.id.station_info_map_content_panel);

        // Custom street map with poi
        streetMapView = view.findViewById(R.id.street_map_view);
        // A MapView needs its host to forward lifecycle calls: onCreate receives the saved state
        // here, and onResume, onPause and onDestroy are forwarded from the matching fragment
        // callbacks.
        streetMapView.onCreate(savedInstanceState);

        // Every new station sheet offset published by panelViewModel goes to ProgressObserver,
        // which holds this fragment.
        panelViewModel.getStationSheetOffset().observe(getViewLifecycleOwner(), new ProgressObserver(this));

        // Start by displaying the loader
        this.departuresHint.setVisibility(View.VISIBLE);
        // The map panel stays hidden until loadStation resolves a station and shows it, and
        // onMapReady draws nothing while it is hidden.
        this.mapContentPanel.setVisibility(View.GONE);
        this.departureShimmer.startShimmer();
        this.departureShimmer.setVisibility(View.VISIBLE);
        this.departuresRecycler.setVisibility(View.GONE);
        this.routeSchematicFade.setVisibility(View.GONE);

        this.errorLayout = view.findViewById(R.id.departure_error_layout);
        this.errorImage = view.findViewById(R.id.departure_error_image);
        this.errorTitle = view.findViewById(R.id.departure_error_title);
        this.errorMessage = view.findViewById(R.id.departure_error_message);

        this.tryAgainButton = view.findViewById(R.id.departures_try_again_button);
        this.tryAgainText = view.findViewById(R.id.departures_try_again_text);
        this.tryAgainImage = view.findViewById(R.id.departures_try_again_image);

        this.tryAgainButton.setOnClickListener(new RefreshClickListener(this));

        // Shortcut changes reach SheetVisibilityObserver; the add button starts hidden, and
        // updateShortcutButton decides its visibility once the sheet slides far enough.
        shortcutViewModel.getShortcutsMap().observe(getViewLifecycleOwner(), new SheetVisibilityObserver(this));
        this.addShortcutButton = view.findViewById(R.id.station_add_shorcut);
        this.addShortcutButton.setCompoundDrawablesWithIntrinsicBounds(getContext().getDrawable(R.drawable.icon_add_shortcut_tint), null, null, null);
        this.addShortcutButton.setVisibility(View.GONE);
        this.addShortcutButton.setOnClickListener(new AddShortcutClickListener(this));

        // Called with false: when a network is available this only empties the list and hides the
        // refresh button, leaving the shimmer running; without a network it switches straight to
        // the no-internet panel.
        showNoDepartures(false);

        // Must come after the view lookups above, because it writes the name, place text, line
        // panel and map panel.
        loadStation();

        panelViewModel.getStationSheetState().observe(getViewLifecycleOwner(), new SheetStateObserver(this));

        // Before the first layout pass every measured height is zero, so this call publishes
        // nothing; the one-shot listener below repeats it once real heights exist and then
        // unregisters so it does not run on every later layout.
        updateSheetOffset();
        final View finalView = view;
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateSheetOffset();
                finalView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (streetMapView != null) {
            streetMapView.onDestroy();
        }

        // Cancelling drops any pending "last updated" ticks so none fire after the fragment is
        // gone.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    // Map methods

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // The trace is stopped at the end of every path, including when the guard below skips
        // drawing.
        Trace onReadyTrace = PerformanceTracer.startTrace("onStationMapReady");

        // Only add the map markers if the map is in view
        if (this.stationViewModel.station != null && mapContentPanel.getVisibility() == View.VISIBLE) {

            LatLngBounds.Builder mapBoundsBuilder = new LatLngBounds.Builder();

            LatLng stationLatLng = new LatLng(this.stationViewModel.station.latitude, this.stationViewModel.station.longitude);

            // Clearing first stops markers and walking lines of an earlier station from stacking
            // on the reused map.
            googleMap.clear();

            // If no poi, its a normal cluster
            if (this.stationViewModel.poi == null) {

                MarkerOptions markerOptions = new MarkerOptions()
                        .position(stationLatLng)
                        .title(this.stationViewModel.station.getLocalizedName());

                int markerDrawable = R.drawable.pin_embed;

                // The pin is drawn into an ARGB bitmap at its intrinsic size, because a marker
                // icon must be a bitmap descriptor; unlike createMarkerIcon it is not scaled to
                // 60dp.
                Drawable marker = ContextCompat.getDrawable(getActivity(), markerDrawable);
                Bitmap markerBitmap = Bitmap.createBitmap(marker.getIntrinsicWidth(), marker.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(markerBitmap);
                marker.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                marker.draw(canvas);

                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerBitmap));

                googleMap.addMarker(markerOptions);
                // With no place there is only one point, so a fixed zoom of 15 centred on the
                // station replaces the bounds fit used in the other branch.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(this.stationViewModel.station.latitude, this.stationViewModel.station.longitude), 15f));

            } else {

                int startDrawable = R.drawable.icon_pin_start;
                int endDrawable = R.drawable.icon_pin_end;

                int circleStartDrawable = R.drawable.icon_circle_start_walkto;
                int circleEndDrawable = R.drawable.icon_circle_end_walkfrom;

                MarkerOptions stationMarkerOptions = new MarkerOptions()
                        .position(stationLatLng)
                        .title(this.stationViewModel.station.getLocalizedName());

                int stationIcon;
                int poiIcon;
                // FROM gives the place the start pin and the station the walk-to circle; any other
                // direction gives the place the end pin and the station the walk-from circle.
                if (this.stationViewModel.direction == RouteViewModel.Direction.FROM) {
                    stationIcon = circleStartDrawable;
                    poiIcon = startDrawable;

                } else {
                    stationIcon = circleEndDrawable;
                    poiIcon = endDrawable;
                }

                stationMarkerOptions.icon(createMarkerIcon(getActivity(), stationIcon));

                googleMap.addMarker(stationMarkerOptions);

                mapBoundsBuilder.include(stationLatLng);

                LatLng placeLatLng = new LatLng(Double.valueOf(this.stationViewModel.poi.getLatitude()), Double.valueOf(this.stationViewModel.poi.getLongitude()));

                MarkerOptions placeMarkerOptions = new MarkerOptions()
                        .position(placeLatLng)
                        .title(this.stationViewModel.poi.getName());

                placeMarkerOptions.icon(createMarkerIcon(getActivity(), poiIcon));
                googleMap.addMarker(placeMarkerOptions);

                mapBoundsBuilder.include(placeLatLng);

                // Now we have the poi, draw it - take color from service
                TransitNetwork networkData = routeViewModel.getClusters().getValue();
                // The walking line colour comes from the WALK service's line_background_color; an
                // empty or missing value gives grey, any other value goes through
                // Color.parseColor, such as a #RRGGBB string.
                TransitNetwork.Service walkingService = networkData.getServiceFromCode("WALK");
                String backgroundColor = walkingService.details.optString("line_background_color", "");
                int backgroundColorActual = backgroundColor.isEmpty() ? Color.GRAY : Color.parseColor(backgroundColor);

                // The shape is an encoded polyline string decoded by PolyUtil; each decoded point
                // also joins the bounds, so the camera fits the whole walk and not only the two
                // markers.
                if (this.stationViewModel.poi.getShape() != null && this.stationViewModel.poi.getShape().length() > 0) {
                    List<LatLng> path = PolyUtil.decode(this.stationViewModel.poi.getShape());

                    PolylineOptions poly = new PolylineOptions();
                    poly.geodesic(true);
                    poly.color(backgroundColorActual);

                    poly.width(24f);
                    for (LatLng point : path) {
                        poly.add(point);
                        mapBoundsBuilder.include(point);
                    }

                    poly.jointType(JointType.ROUND);

                    Polyline drawnPolyline = googleMap.addPolyline(poly);

                    // A dot then a 10px gap repeated along the 24px stroke gives the dotted
                    // walking line.
                    List<PatternItem> polyLinePattern = Arrays.asList(
                            new Dot(), new Gap(10f));
                    drawnPolyline.setPattern(polyLinePattern);
                }

                LatLngBounds mapBounds = mapBoundsBuilder.build();


                // Fitting bounds with an explicit width and height needs a laid-out map, so when
                // either size is zero the camera stays where it was.
                if (streetMapView.getWidth() != 0 && streetMapView.getHeight() != 0) {

                    try {
                        int padding;
                        // Padding is 100dp per side only if twice that fits in both dimensions,
                        // otherwise 0. Example: at 3 pixels per dp the maximum is 300px, so a 1080
                        // by 500px map gets 0 because 600 exceeds 500.
                        int maxPadding = (int) AppUtils.dpToPx(100);

                        // If there is enough space for max padding, then use maximum else zoom in to preview
                        if (maxPadding * 2 <= streetMapView.getWidth() && maxPadding * 2 <= streetMapView.getHeight()) {
                            padding = maxPadding;

                        } else {
                            padding = 0;

                        }

                        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(mapBounds, streetMapView.getWidth(), streetMapView.getHeight(), padding));

                    } catch (Exception e) {
                        // A camera error is only printed; the markers and line already added stay
                        // on the map.
                        e.printStackTrace();
                    }

                }

            }
        }

        onReadyTrace.stop();
    }

    /**
     * Create an icon at the specified resource.
     *
     * @param context the context
     * @param resourceId the resource ID
     * @return the icon
     */
    public final BitmapDescriptor createMarkerIcon(Context context, int resourceId) {

        // The drawable is stretched to a 60dp square bitmap, for example 120 by 120 pixels at 2
        // pixels per dp, whatever its own proportions.
        Drawable icon = ContextCompat.getDrawable(context, resourceId);
        icon.setBounds(0, 0, (int) AppUtils.dpToPx(60), (int) AppUtils.dpToPx(60));
        Bitmap markerBitmap = Bitmap.createBitmap((int) AppUtils.dpToPx(60), (int) AppUtils.dpToPx(60), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(markerBitmap);
        icon.draw(canvas);

        return BitmapDescriptorFactory.fromBitmap(markerBitmap);
    }

    // End of map methods

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the pause to the MapView as its lifecycle requires.
        streetMapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // panelViewModel is only assigned in onCreateView, so this guard also skips the map's
        // onResume while it is unset.
        if (panelViewModel != null) {
            AppLogger.debug(TAG, "onResume active[" + panelViewModel.getActiveFragment().getValue() + "]");
            streetMapView.onResume();

            // Only update if this is the station panel
            if (StringConcat.isActive(panelViewModel, "station")) {
                updateSheetOffset();

                // Log this as a view
                if (shortcutViewModel != null && stationViewModel != null && stationViewModel.station != null) {
                    // The event always carries the station clusterId as identifier; with a place
                    // attached it adds is_shortcut, whether the place id is a stored shortcut, and
                    // meta set to POI.
                    Bundle bundle = new Bundle();
                    bundle.putString("identifier", stationViewModel.station.clusterId);

                    if (stationViewModel.poi != null) {
                        Boolean isShortcut = shortcutViewModel.containsShortcut(stationViewModel.poi.getId());
                        bundle.putBoolean("is_shortcut", isShortcut);
                        bundle.putString("meta", "POI");
                    }

                    AnalyticsManager.getInstance().logEventToFirebase("CardView_StationInfo", bundle);
                }

            }

        }

    }

    /**
     * Lets observe and update the view models
     */
    public final void observeViewModels() {

        // Removing this fragment's earlier observers first keeps repeated calls from stacking
        // DeparturesUpdateObserver instances on the same data.
        stationViewModel.getPoiData().removeObservers(this);
        stationViewModel.getPoiData().observe(this, new DeparturesUpdateObserver(this));

        // Requires stationViewModel.station to be set; this fragment is passed as the listener for
        // the load.
        stationViewModel.loadStationData(getContext(), stationViewModel.station.clusterId, this);
    }

    public final void updatePeekHeight() {

        if (getContext() == null) {
            return;
        }

        // The peek is the name, hint and station panel heights plus vertical_margin, 4dp and 8dp,
        // plus the place row when a poi exists. Example: 60, 40 and 100px with a 48px margin at 3
        // pixels per dp give 200 + 48 + 12 + 24 = 284px.
        int peekSize = 0;

        // Station Name Size
        int stationNamePeekSize = stationNameView.getHeight();
        peekSize = peekSize + stationNamePeekSize;

        int departuresHintPeekSize = departuresHint.getHeight();
        peekSize = peekSize + departuresHintPeekSize;

        int linePanelPeekSize = stationPanel.getHeight();
        peekSize = peekSize + linePanelPeekSize;

        // Add a little margin space
        float peekSizeWithMargins = peekSize + getResources().getDimensionPixelSize(R.dimen.vertical_margin);

        // Add a little margin space
        peekSizeWithMargins = peekSizeWithMargins + AppUtils.dpToPx(4);

        // Add a little margin space
        peekSize = (int) (peekSizeWithMargins + AppUtils.dpToPx(8));

        // If a POI is available, add a little more space
        if (stationViewModel.poi != null) {
            peekSize = peekSize + nearestPoiLayout.getHeight();

        }

        // The scale factor is peek height divided by the getStopCount value, for example 284 / 568
        // = 0.5; it is published only when both are positive, the name has been measured and the
        // stored sheet state is not 6.
        int map_size = panelViewModel.getStopCount().getValue();
        if (map_size > 0 && peekSize > 0) {

            if (stationNameView.getHeight() > 0) {

                RelativeLayout.LayoutParams peekParams2 = (RelativeLayout.LayoutParams) this.peekPanel.getLayoutParams();
                peekParams2.height = peekSize;
                this.peekPanel.setLayoutParams(peekParams2);

                float calculatedScale = (float) peekSize / map_size;

                if (calculatedScale > 0 && panelViewModel.getStationSheetState().getValue() != 6) {
                    panelViewModel.getScaleFactor().setValue(calculatedScale);
                }

            }

        }

    }

    /**
     * Scale and fade the header views as the sheet slides.
     *
     * @param slideOffset the sheet slide offset
     */
    public final void onSheetSlide(float slideOffset) {

        // No station means the header has no content, so sliding changes nothing.
        if (this.stationViewModel.station == null) {
            return;
        }

        // Offsets outside 0 to 1 skip the header changes but still reach the line panel toggle
        // below. The name scales from 0.8 collapsed to 1.0 expanded, 0.9 at offset 0.5, pivoting
        // on its start edge, which is the right edge in RTL.
        if (slideOffset >= 0 && slideOffset <= 1) {
            this.stationNameView.setScaleX(0.8f + slideOffset * 0.2f);
            this.stationNameView.setScaleY(0.8f + slideOffset * 0.2f);

            this.stationNameView.setPivotX(0);
            if (AppUtils.isRtl()) {
                this.stationNameView.setPivotX(stationNameView.getWidth());
            }

            int descriptionSize = this.departuresHint.getHeight();
            RelativeLayout.LayoutParams cardLayoutParams = (RelativeLayout.LayoutParams) this.infoContent.getLayoutParams();
            // The content is pulled up by the hint height times the offset, for example a 40px
            // hint at offset 0.5 gives a top margin of minus 20px.
            int targetMargin = -(int) (descriptionSize * (slideOffset));

            cardLayoutParams.setMargins(0, targetMargin, 0, 0);

            // Alpha runs from 0.7 collapsed down to 0 at offset 0.7, and the hint slides from
            // minus half a vertical margin up to its own place; from 0.8 it is removed from
            // layout.
            this.departuresHint.setAlpha(0.7f - slideOffset);
            this.departuresHint.setTranslationY(-1 *(1 - slideOffset) * getResources().getDimensionPixelSize(R.dimen.vertical_half_margin));
            if (slideOffset >= 0.8) {
                this.departuresHint.setVisibility(View.GONE);

            } else {
                this.departuresHint.setVisibility(View.VISIBLE);

            }

        }

        // Skipped while the stored sheet state is 1; otherwise from offset 0.75 the lines hide and
        // updateShortcutButton decides the add button, and it also sets the line panel visibility.
        if (panelViewModel.getStationSheetState().getValue() != 1) {

            // Hide lines at expanded view
            if (slideOffset >= 0.75) {
                linePanel.setVisibility(View.GONE);

                updateShortcutButton(true);

            } else {
                linePanel.setVisibility(View.VISIBLE);

                updateShortcutButton(false);

            }

        }

    }

    /**
     * Load the selected station into the sheet.
     */
    public final void loadStation() {

        if (getContext() == null) {
            return;
        }

        // Remove this observer until we get some route data
        this.routeViewModel.getClusters().removeObserver(routeObserver);

        // If the data is waiting to be loaded, register for updates and wait for it
        if (this.routeViewModel.getClusters().getValue() == null) {
            // Without a loaded network the method stops here; routeObserver is called when the
            // network value arrives.
            this.routeViewModel.getClusters().observe(this, routeObserver);
            return;

        } else {

            // Both names set with the station panel active means a route is on screen, so the
            // sheet is left unchanged.
            if (this.routeViewModel.getFromName() != null && this.routeViewModel.getToName() != null && StringConcat.isActive(this.panelViewModel, "station")) {
                AppLogger.debug(TAG, "we're showing a route so no need to update");
                return;
            }

            // If we have no station info
            if (this.routeViewModel.getFromName() == null && this.routeViewModel.getToName() == null) {
                AppLogger.error(TAG, "NO STATION INFO");
                if (StringConcat.isActive(this.panelViewModel, "station")) {
                    ((HomeNavigator) Startup.instance.config).popBackStackSafely();
                    ((HomeNavigator) Startup.instance.config).hideAllSheets();
                }
                return;
            }

            Cluster selectedCluster = null;

            // A missing from name selects the selection's to side with direction TO; otherwise the
            // from side is used with FROM.
            if (this.routeViewModel.getFromName() == null) {
                AppLogger.debug(TAG, "is a to station");
                selectedCluster = this.routeViewModel.getSelection().getValue().to;
                stationViewModel.direction = RouteViewModel.Direction.TO;
            } else {
                AppLogger.debug(TAG, "is a from station");
                selectedCluster = this.routeViewModel.getSelection().getValue().from;
                stationViewModel.direction = RouteViewModel.Direction.FROM;
            }

            AppLogger.debug(TAG, "selected " + selectedCluster);
            AppLogger.debugAndRecord(TAG, "selected " + selectedCluster);

            if (selectedCluster == null) {
                ((HomeNavigator) Startup.instance.config).popBackStackSafely();
                return;
            }

            // The station is looked up by clusterId in the loaded network rather than taken from
            // the selection; the check after this block stops the load when none is set.
            stationViewModel.station = this.routeViewModel.getClusters().getValue().findClusterById(selectedCluster.clusterId);

            // Clearing the data empties departures of the previously shown station before new ones
            // load.
            if (stationViewModel.getPoiData().getValue() != null) {
                // Reset component departure data in case already loaded
                stationViewModel.getPoiData().setValue(null);
            }

            // The place is copied from the selection and cleared when it has none, so no place
            // from an earlier station remains.
            if (selectedCluster.poi != null) {
                stationViewModel.poi = selectedCluster.poi;
            } else {
                stationViewModel.poi = null;
            }

        }

        if (stationViewModel.station == null) {
            return;
        }
        stationViewModel.place = PlaceEntry.fromSource(stationViewModel.station);

        // Only Show the sheet if everything appears ok (and not again while it shows: that hides it first)
        if (((HomeNavigator) Startup.instance.config).stationSheet.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            ((HomeNavigator) Startup.instance.config).showStationSheet();
        }

        // Example: a one-word name like Downtown stays on one line, while Main Street may wrap to
        // three.
        this.stationNameView.setText(stationViewModel.station.getLocalizedName());
        if(!stationViewModel.station.getLocalizedName().contains(" ")) {
            // One word, so keep the station name on a single line
            this.stationNameView.setMaxLines(1);
        } else {
            // Multiple words, allow up to 3 lines
            this.stationNameView.setMaxLines(3);
        }
        updateShortcutIcon();

        // For POI stations information
        if (stationViewModel.poi != null) {
            AppLogger.debug(TAG, "selected station has a poi - " + stationViewModel.poi.getName());

            String stationName = stationViewModel.poi.getName();
            String text = getString(R.string.nearest_station_to, stationName);

            // The bold span covers the first occurrence of the place name in the formatted text;
            // for a name of length 6 found at index 19 it spans 19 to 25.
            int start = text.indexOf(stationName);
            int end = start + stationName.length();

            SpannableStringBuilder str = new SpannableStringBuilder(text);
            str.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            this.nearestToView.setText(str);

            this.nearestPoiLayout.setVisibility(View.VISIBLE);

        } else {
            this.nearestToView.setText("");

            this.nearestPoiLayout.setVisibility(View.GONE);

        }

        // generate cluster info lines
        Context context = getContext();
        TransitNetwork.Cluster station = stationViewModel.station;
        Trace linesTrace = PerformanceTracer.startTrace("generateStationLines");
        if (context == null) {
            linesTrace.stop();
        } else {
            // Cleared first so a reload rebuilds the panel instead of appending to it.
            this.linePanel.removeAllViews();
            int[] patternIndexes = station.outboundLinks;
            TransitNetwork network = this.routeViewModel.getClusters().getValue();
            if (network != null) {
                HashMap<String, ArrayList<ClusterGroup>> cachedGroups = ResultCache.getInstance().cache;
                // Groups come from ResultCache when it holds an entry for this clusterId;
                // otherwise they are built from the station's outbound links in the else branch.
                if ((cachedGroups != null ? cachedGroups.get(station.clusterId) : null) != null) {
                    AppLogger.debug(LineBuilder.TAG, "showLines Create groupings using cluster grouping from OTA");

                    String clusterId = station.clusterId;
                    ArrayList<ClusterGroup> networkGroups = null;
                    HashMap<String, ArrayList<ClusterGroup>> groupsByCluster = ResultCache.getInstance().cache;
                    if (groupsByCluster != null) {
                        networkGroups = groupsByCluster.get(clusterId);
                    }
                    // Sorting before filtering decides which groups are kept first and so which
                    // later ones count as already covered.
                    Collections.sort(networkGroups, ServiceCountComparator.INSTANCE);

                    ArrayList<ClusterGroup> filteredGroups = new ArrayList<>();
                    AppLogger.debug(ResultCache.tag, "getClusterGroupsToDisplay for [" + clusterId + "]");
                    AppLogger.debug(ResultCache.tag, "getClusterGroupsToDisplay networkClusterGroups size [" + networkGroups.size() + "]");
                    for (int i = 0; i < networkGroups.size(); i++) {
                        ClusterGroup group = networkGroups.get(i);
                        ArrayList<String> serviceCodes = group.getServiceIds();
                        AppLogger.debug(ResultCache.tag, "getClusterGroupsToDisplay clusterGroup [" + group + "]");
                        AppLogger.debug(ResultCache.tag, "group [" + group.code + "] service array [" + serviceCodes + "]");
                        AppLogger.debug(ResultCache.tag, "group mode [" + group.mode + "]");
                        // Groups without services are dropped, the first group with services is
                        // always kept, and each later group is checked service by service against
                        // the kept ones.
                        if (serviceCodes.size() == 0) {
                            AppLogger.debug(ResultCache.tag, "group has no services, skipping");
                        } else if (filteredGroups.isEmpty()) {
                            filteredGroups.add(group);
                            AppLogger.debug(ResultCache.tag, "add first service array to filtered list [" + group + "]");
                        } else {
                            AppLogger.debug(ResultCache.tag, "check if service array in filtered list [" + group + "]");
                            for (int j = 0; j < serviceCodes.size(); j++) {
                                String serviceCode = serviceCodes.get(j);
                                AppLogger.debug(ResultCache.tag, "check if  [" + group + "] service [" + serviceCode + "] is in filtered list");
                                TransitNetwork.Service service = network.getServiceFromCode(serviceCode);
                                boolean found = false;
                                for (ClusterGroup filteredGroup : filteredGroups) {
                                    AppLogger.debug(ResultCache.tag, "filtered group mode [" + filteredGroup.mode + "]");
                                    AppLogger.debug(ResultCache.tag, "service array item mode [" + service.getMode() + "]");
                                    ArrayList<String> filteredCodes = filteredGroup.getServiceIds();
                                    ArrayList<TransitNetwork.Service> filteredServices = new ArrayList<>();
                                    for (String filteredCode : filteredCodes) {
                                        filteredServices.add(network.getServiceFromCode(filteredCode));
                                    }
                                    // A service counts as covered if a kept group lists its code
                                    // with the same mode, or holds any service with the same mode
                                    // and short name as this one.
                                    if (!found && filteredCodes.contains(serviceCode) && filteredGroup.mode.equals(service.getMode())) {
                                        AppLogger.debug(ResultCache.tag, "found service [" + serviceCode + "] in [" + filteredGroup.code + "]");
                                        found = true;
                                    }
                                    if (!found) {
                                        for (TransitNetwork.Service filteredService : filteredServices) {
                                            if (filteredService.getMode().equals(service.getMode()) && filteredService.getShortName().equals(service.getShortName())) {
                                                found = true;
                                            }
                                        }
                                    }
                                }
                                // The first covered service ends the checks for this group; each
                                // uncovered service before it appended the group once, so one
                                // group can appear several times, and shownGroups below keeps a
                                // single view per group string.
                                if (found) {
                                    AppLogger.debug(ResultCache.tag, "skip service array filter [" + serviceCodes + "]");
                                    break;
                                }
                                AppLogger.debug(ResultCache.tag, "add service array to filter [" + group + "]");
                                filteredGroups.add(group);
                            }
                        }
                    }
                    AppLogger.debug(ResultCache.tag, "getClusterGroupsToDisplay filteredList size [" + filteredGroups.size() + "]");
                    Collections.sort(filteredGroups, new ClusterGroupComparator(network));
                    for (ClusterGroup group : filteredGroups) {
                        AppLogger.debug(ResultCache.tag, "getClusterGroupsToDisplay filteredList  [" + group.code + "] size[" + group.getServiceIds().size() + "]");
                    }

                    // Keys of the groups already added to the panel
                    ArrayList<String> shownGroups = new ArrayList<>();
                    // Collections.sort is stable, so groups equal under
                    // DepartureDirectionComparator keep the order from the ClusterGroupComparator
                    // sort above.
                    Collections.sort(filteredGroups, new DepartureDirectionComparator(network));
                    for (int i = 0; i < filteredGroups.size(); i++) {
                        ClusterGroup group = filteredGroups.get(i);
                        AppLogger.debug(LineBuilder.TAG, "showLines filtered cluster group [" + group + "]");
                        // Take the mode from the first service when the group has none
                        if (group.mode == null || (group.mode.length() == 0 && group.services != null && group.services.length() > 0)) {
                            String firstCode = group.services.optString(0);
                            if (firstCode != null && firstCode.length() > 0) {
                                TransitNetwork.Service firstService = network.getServiceFromCode(firstCode);
                                if (firstService.getMode() != null) {
                                    group.mode = firstService.getMode();
                                }
                            }
                        }
                        // A view is added only for groups with distinct services whose string form
                        // has not been shown yet.
                        if (group.getDistinctServices(network).size() > 0 && !shownGroups.contains(group.toString())) {
                            shownGroups.add(group.toString());
                            this.linePanel.addView(this.lineBuilder.createLineGroupView(context, this.routeViewModel, group.mode, group.getDistinctServices(network)));
                        }
                    }
                } else {
                    AppLogger.debug(LineBuilder.TAG, "showLines Create groupings the offline way");
                    HashMap<String, ArrayList<TransitNetwork.Service>> servicesByMode = new HashMap<>();
                    // Each outbound link index selects network.links, whose serviceIndex selects
                    // network.services. Walking services are skipped and the rest are bucketed per
                    // mode, dropping repeated codes: links to A, B, A on one mode and W walking
                    // give that mode [A, B].
                    if (patternIndexes != null) {
                        for (int patternIndex : patternIndexes) {
                            boolean duplicate = false;
                            int serviceIndex = network.links[patternIndex].serviceIndex;
                            AppLogger.debug(LineBuilder.TAG, "showLines service index = " + serviceIndex);
                            TransitNetwork.Service service = network.services[serviceIndex];
                            String mode = service.getMode();
                            AppLogger.debug(LineBuilder.TAG, "showLines service mode = " + mode);
                            if (!service.isWalk()) {
                                if (!servicesByMode.containsKey(mode)) {
                                    ArrayList<TransitNetwork.Service> modeServices = new ArrayList<>();
                                    modeServices.add(service);
                                    servicesByMode.put(mode, modeServices);
                                    AppLogger.debug(LineBuilder.TAG, "showLines added new mode to service list");
                                } else {
                                    ArrayList<TransitNetwork.Service> modeServices = servicesByMode.get(mode);
                                    for (TransitNetwork.Service existing : modeServices) {
                                        if (existing.code.equals(service.code)) {
                                            AppLogger.debug(LineBuilder.TAG, "showLines service duplicate found in mode");
                                            duplicate = true;
                                        }
                                    }
                                    if (!duplicate) {
                                        modeServices.add(service);
                                        AppLogger.debug(LineBuilder.TAG, "showLines added service to existing mode");
                                    }
                                }
                            } else {
                                AppLogger.debug(LineBuilder.TAG, "showLines walking service, ignore");
                            }
                        }
                    }
                    AppLogger.debug(LineBuilder.TAG, "showLines number of modes [" + servicesByMode.size() + "]");
                    for (ArrayList<TransitNetwork.Service> modeServices : servicesByMode.values()) {
                        Collections.sort(modeServices, ServiceCodeComparator.INSTANCE);
                    }
                    // HashMap key order is unspecified, so the order of mode groups on the panel
                    // is not fixed here; only the services inside each group are sorted.
                    for (String mode : servicesByMode.keySet()) {
                        ArrayList<TransitNetwork.Service> modeServices = servicesByMode.get(mode);
                        ArrayList<String> serviceIds = new ArrayList<>();
                        for (TransitNetwork.Service service : modeServices) {
                            serviceIds.add(service.code);
                        }
                        if (serviceIds.size() > 0) {
                            this.linePanel.addView(this.lineBuilder.createLineGroupView(context, this.routeViewModel, mode, serviceIds));
                        }
                    }
                }
            }
            linesTrace.stop();
        }

        // Shown before getMapAsync so the guard in onMapReady lets the callback draw.
        this.mapContentPanel.setVisibility(View.VISIBLE);
        streetMapView.getMapAsync(this);

        // Update the map margin
        LinearLayout.LayoutParams mapLayoutParams = (LinearLayout.LayoutParams) streetMapView.getLayoutParams();
        mapLayoutParams.bottomMargin = (int) getResources().getDimensionPixelSize(R.dimen.vertical_margin);

        streetMapView.setLayoutParams(mapLayoutParams);

        // Recomputed because the name, place row and line panel heights may have changed.
        updateSheetOffset();

    }

    /**
     * Recalculate the collapsed sheet height and publish it.
     */
    public final void updateSheetOffset() {

        if (getContext() == null) {
            return;
        }

        int linePanelHeight = 0;

        // updatePeekHeight runs first and sets the peek panel and scale factor; the height
        // computed here is a separate, smaller value for the collapsed sheet.
        updatePeekHeight();

        // Station Name Size
        int stationNamePeekSize = stationNameView.getHeight();

        // Only half the line panel counts. Example: a 60px name and 80px lines give 60 + 40 =
        // 100px before margins are added.
        linePanelHeight = linePanel.getHeight() / 2;

        int peekSize = stationNamePeekSize +
                linePanelHeight;

        // Add a little margin space
        peekSize = (int) (peekSize + getResources().getDimensionPixelSize(R.dimen.vertical_margin));

        // Add a little margin space
        peekSize = (int) (peekSize + AppUtils.dpToPx(4));

        peekSize = (int) (peekSize + getResources().getDimensionPixelSize(R.dimen.vertical_half_margin));

        // If a POI is available, add a little more space
        if (stationViewModel.poi != null) {
            peekSize = (int) (peekSize + nearestPoiLayout.getHeight());

        }

        // A zero name height means layout has not happened yet, so nothing is published until real
        // heights exist.
        if (peekSize > 0 && stationNameView.getHeight() > 0) {

            if (stationNameView.getHeight() > 0) {
                panelViewModel.getStationPeekHeight().setValue((int) peekSize);

            }

        }

    }

    /**
     * Created by the field initializer before onCreateView, and loadStation must remove and add
     * this one instance for removeObserver to match it.
     */
    public Observer<TransitNetwork> routeObserver = new DeparturesObserver(this);

    public final void spinView(ImageView imageView) {
        // The pivot is given in absolute pixels from the view's size at call time; for a view not
        // yet laid out it is the top-left corner. One full turn per second, repeating until
        // stopAnimations.
        RotateAnimation rotate = new RotateAnimation(0, 360,
                imageView.getWidth()/2,
                imageView.getHeight()/2);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        imageView.startAnimation(rotate);
    }

    public final void stopAnimations() {

        // Replacing the infinite repeat with a count of 1 lets the spin end at a cycle boundary
        // instead of being cut off.
        if (this.refreshButtonImage != null && this.refreshButtonImage.getAnimation() != null) {
            this.refreshButtonImage.getAnimation().setRepeatCount(1);

        }

        if (this.tryAgainImage != null && this.tryAgainImage.getAnimation() != null) {
            (this.tryAgainImage.getAnimation()).setRepeatCount(1);
        }

    }

    public final void showNoDepartures(Boolean showErrorPanel) {

        // Every call empties the list, hides the refresh button and stops the spinners, whichever
        // panel is shown afterwards.
        departureAdapter.items.clear();
        departureAdapter.notifyDataSetChanged();

        this.refreshButton.setVisibility(View.GONE);

        stopAnimations();

        // A missing network wins over the flag and always shows the no-internet panel.
        if (getContext() != null && !AppUtils.isNetworkAvailable(getContext())) {

            departureShimmer.stopShimmer();
            departureShimmer.setVisibility(View.GONE);

            departuresRecycler.setVisibility(View.GONE);
            routeSchematicFade.setVisibility(View.GONE);

            this.errorImage.setImageDrawable(this.getContext().getDrawable(R.drawable.icon_no_data));
            this.errorTitle.setText(R.string.no_internet_connection);
            this.errorMessage.setText(R.string.no_internet_connection_message_departures);

            this.errorLayout.setVisibility(View.VISIBLE);

        } else if (showErrorPanel) {

            this.refreshButton.setVisibility(View.GONE);

            // Departure error view and hide the recycler
            departureShimmer.stopShimmer();
            departureShimmer.setVisibility(View.GONE);

            departuresRecycler.setVisibility(View.GONE);
            routeSchematicFade.setVisibility(View.GONE);

            // With a network and the flag set, the no-departures panel appears; its message names
            // the station only when one is loaded.
            this.errorImage.setImageDrawable(this.getContext().getDrawable(R.drawable.icon_time));
            this.errorTitle.setText(R.string.no_departures);
            if (stationViewModel.station != null) {
                this.errorMessage.setText(getString(R.string.no_departures_message, stationViewModel.station.getLocalizedName()));
            }
            this.tryAgainText.setText(R.string.try_again);

            this.errorLayout.setVisibility(View.VISIBLE);
        }

    }

    public final void updateShortcutIcon() {

        // The icon is removed whenever context, shortcut model or station is missing, or the
        // station's clusterId is not a stored shortcut.
        if (getContext() == null || shortcutViewModel == null || stationViewModel.station == null || !shortcutViewModel.containsShortcut(stationViewModel.station.clusterId)) {
            stationNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            stationNameView.setCompoundDrawablePadding((int)AppUtils.dpToPx(0));

        } else {

            // The shortcut icon sits on the reading start side: right in RTL, left otherwise.
            if (AppUtils.isRtl()) {
                stationNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getDrawable(R.drawable.card_shortcut), null);

            } else {
                stationNameView.setCompoundDrawablesWithIntrinsicBounds(getContext().getDrawable(R.drawable.card_shortcut), null, null, null);

            }

            stationNameView.setCompoundDrawablePadding((int)AppUtils.dpToPx(8));
        }

        // A compound drawable can change the name view's size, which the peek calculations read.
        stationNameView.requestLayout();
    }

    public final void updateShortcutButton(Boolean slidDown) {

        if (stationViewModel.station == null) {
            return;
        }

        // When slid down the lines hide, and the add button shows only if the place id, or the
        // clusterId when there is no place, is not already a shortcut.
        if (slidDown) {
            linePanel.setVisibility(View.GONE);

            if (stationViewModel.poi != null) {
                if (shortcutViewModel.containsShortcut(stationViewModel.poi.getId())) {
                    addShortcutButton.setVisibility(View.GONE);

                } else {
                    addShortcutButton.setVisibility(View.VISIBLE);

                }

            } else {

                if (shortcutViewModel.containsShortcut(stationViewModel.station.clusterId)) {
                    addShortcutButton.setVisibility(View.GONE);

                } else {
                    addShortcutButton.setVisibility(View.VISIBLE);

                }

            }



        } else {

            // Not slid down restores the lines and always hides the add button.
            linePanel.setVisibility(View.VISIBLE);
            addShortcutButton.setVisibility(View.GONE);

        }

    }

    /**
     * Gives only the last row a bottom offset; every other row, and every row when there is no
     * adapter, returns without calling super and so gets no offset at all.
     */
    public class DividerDecoration extends DividerItemDecoration {

        public DividerDecoration(Context context, int orientation) {
            super(context, orientation);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // Position from the last layout pass, compared with the adapter's final index to find
            // the last row.
            int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();

            if (parent.getAdapter() == null || position != parent.getAdapter().getItemCount() - 1) {
                return;
            }

            // The offset is the departure_button_margin dimension passed through AppUtils.dpToPx.
            outRect.set(0, 0, 0, (int) AppUtils.dpToPx(getResources().getDimension(R.dimen.departure_button_margin)));
        }

    }

    // Recycler view components
    public DeparturesAdapter departureAdapter;
    /**
     * Bound in onCreateView; loadStation, onSheetSlide and updateSheetOffset use these views
     * directly, so they require it to have run.
     */
    public RecyclerView departuresRecycler;
    public ShimmerFrameLayout departureShimmer;

    public TextView stationNameView;
    public TextView nearestToView;
    public Button addShortcutButton;

    // Information
    public LinearLayout stationPanel;
    public RelativeLayout infoContent;
    public FlexboxLayout linePanel;
    public LinearLayout nearestPoiLayout;
    public RelativeLayout peekPanel;

    public TextView departuresHint;
    public RelativeLayout refreshButton;
    public ImageView refreshButtonImage;
    public TextView refreshButtonHint;

    public View routeSchematicFade;

    /**
     * Its lifecycle calls are forwarded from onCreateView, onResume, onPause and onDestroy.
     */
    public NestedMapView streetMapView;

    public LinearLayout mapContentPanel;

    public RelativeLayout errorLayout;
    public ImageView errorImage;
    public TextView errorTitle;
    public TextView errorMessage;

    public RelativeLayout tryAgainButton;
    public ImageView tryAgainImage;
    public TextView tryAgainText;
}
