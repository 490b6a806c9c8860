/*
 * Shows the route result for the selected origin and destination inside the route bottom sheet,
 * with shared state held in three view models scoped to the activity. onCreateView binds the views
 * and registers observers, then either binds right away when the transit network (clusters) is
 * already loaded or starts loading it and lets an observer continue. bindViewModels sets up the
 * schematic adapter and the sheet observers, then calls startLoading. startLoading shows
 * placeholders and either requests an online route for the picked time or falls back to an offline
 * route. When a result exists, updateRouteTitleText builds the tappable from/to title, and
 * refreshRouteSpecificViews fills in the change count, duration and schematic, while
 * adjustHalfExpandedSize keeps the sheet's ratio and peek height in step with the measured views.
 */
package app.cardview.steps;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.routing.HorizontalRouteSchematicView;
import com.melvovio.isubway.routing.SchematicView;
import com.melvovio.view.BottomSheetBehaviour;

import app.account.signup.SpannableTextUtils;
import app.cluster.Cluster;
import app.cluster.IconIndex;
import app.cluster.Journey;
import app.cluster.Poi;
import app.core.AppUtils;
import app.home.ui.HomeNavigator;
import app.journey.TransitNetwork;
import app.logging.AppLogger;
import app.recents.RecentsViewModel;
import app.recents.RouteViewModel;
import app.startup.Startup;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.mxdata.washingtonmetro.R;

/**
 * View fields are assigned in onCreateView and stay null before it, so every method that touches
 * them must run after the view has been created.
 */
public class JourneyResultFragment extends Fragment {

    public static final String TAG = JourneyResultFragment.class.getSimpleName();

    /**
     * Read once from the window in onCreateView; updateSystemBars uses it to restore the original
     * icon style whenever the sheet leaves the state that forces dark icons.
     */
    public boolean isLightStatusBar = false;

    /**
     * Obtained with the activity as owner, so other fragments of the same activity share these
     * instances and their LiveData.
     */
    public RecentsViewModel journeyViewModel;
    public RouteViewModel routeViewModel;
    public TimePickerViewModel timePickerViewModel;

    // Views
    public TextView routeStartTime;
    public TextView routeEndTime;
    public TextView routeText;
    public ShimmerFrameLayout shimmerContainer;

    public ImageButton swapButton;

    public TextView routeChangeText;
    public TextView routeMinText;
    public HorizontalRouteSchematicView routePreview;

    // On success
    public RecyclerView           routeSchematicList;
    public JourneyAdapter routeSchematicAdapter;
    public View routeSchematicFade;

    // On failure
    public LinearLayout journeyFailureLayout;
    public LinearLayout failureTextContent;
    public TextView journeyFailureTitle;
    public TextView journeyFailureInfo;
    public ImageView journeyFailureImage;
    public TextView journeyFailureOffline;

    public ConstraintLayout timePickerPanel;

    public TextView timePickerLeaveText;
    public TextView timePickerArriveText;
    public ImageView timePickerRefresh;

    public ViewGroup routePanel;

    @Nullable
    @Override
    public View onCreateView( @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate( R.layout.fragment_route_selection, container, false );


        AppLogger.debug( TAG, "onCreateView" );

        // AndroidViewModelFactory can build view models whose constructor takes the Application;
        // the time picker model uses the default factory instead.
        journeyViewModel = new ViewModelProvider( getActivity(), ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()) ).get( RecentsViewModel.class );
        routeViewModel = new ViewModelProvider( getActivity(), ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()) ).get( RouteViewModel.class );
        timePickerViewModel = new ViewModelProvider( getActivity() ).get( TimePickerViewModel.class );

        // Captured before any status bar switching here, so it holds the window's starting icon
        // style.
        isLightStatusBar = AppUtils.isLightStatusBar( getActivity().getWindow() );

        routePanel = rootView.findViewById(R.id.route_panel);

        journeyFailureLayout = rootView.findViewById(R.id.journey_failure_layout);
        // INVISIBLE keeps the layout's space; adjustHalfExpandedSize counts failureTextContent
        // only while this layout is VISIBLE.
        journeyFailureLayout.setVisibility(View.INVISIBLE);

        failureTextContent = rootView.findViewById(R.id.failure_text_content);

        journeyFailureTitle = rootView.findViewById(R.id.journey_failure_title);
        journeyFailureInfo = rootView.findViewById(R.id.journey_failure_info);
        journeyFailureImage = rootView.findViewById(R.id.journey_failure_image);
        journeyFailureOffline = rootView.findViewById(R.id.journey_failure_offline);

        // The "offline" label inside the failure layout gets its own click handler.
        journeyFailureOffline.setOnClickListener(new ActionClickListener(JourneyResultFragment.this));

        timePickerPanel = rootView.findViewById(R.id.route_time_picker_panel);
        timePickerLeaveText = rootView.findViewById(R.id.time_picker_leave_text);
        timePickerArriveText = rootView.findViewById(R.id.time_picker_arrive_text);
        timePickerRefresh = rootView.findViewById( R.id.time_picker_refresh );

        // These observers are tied to the fragment's lifecycle, so LiveData delivers to them only
        // while it is at least started and drops them when it is destroyed.
        timePickerViewModel.getResetRequested().observe(JourneyResultFragment.this, new ResetObserver(JourneyResultFragment.this));

        timePickerRefresh.setOnClickListener(new RefreshClickListener(JourneyResultFragment.this));
        // Mirrors the refresh icon horizontally so it points the right way in right-to-left
        // layouts.
        if( AppUtils.isRtl()) {
            timePickerRefresh.setScaleX( -1 );
        }
        routeViewModel.getRouteResult().observe(JourneyResultFragment.this, new JourneyTimeObserver(JourneyResultFragment.this));

        timePickerViewModel.getDisplayText().observe(JourneyResultFragment.this, new JourneyStatusObserver(JourneyResultFragment.this));

        timePickerViewModel.getSummaryText().observe(JourneyResultFragment.this, new JourneyResultObserver(JourneyResultFragment.this));

        // Seeds the display and summary text now; the observers registered above are not yet
        // active during onCreateView, so they receive the latest value once the fragment starts.
        updateTimeStringsOnPickerUpdate();

        routeStartTime = rootView.findViewById(R.id.route_start_time);
        routeEndTime = rootView.findViewById(R.id.route_end_time);
        routeText = rootView.findViewById(R.id.route_text);
        shimmerContainer = rootView.findViewById(R.id.shimmer_view_container);
        swapButton = rootView.findViewById(R.id.swap_button_panel);
        if( AppUtils.isRtl()) {
            swapButton.setScaleX( -1 );
        }
        routePreview = rootView.findViewById(R.id.horizontal_route_preview);
        routeChangeText = rootView.findViewById(R.id.route_change_text);
        routeMinText = rootView.findViewById(R.id.route_min_text);
        routeSchematicFade = rootView.findViewById(R.id.route_schematic_fade);

        routeSchematicList = rootView.findViewById(R.id.route_schematic);
        // The list's size does not depend on its contents, so adapter changes do not force a
        // relayout of the parent.
        routeSchematicList.setHasFixedSize(true);

        routeSchematicList.setItemAnimator( new RouteItemAnimator() );

        // Casts the shared config to HomeNavigator and its route sheet to BottomSheetBehaviour;
        // either cast throws ClassCastException if the types differ. The flag lets the sheet
        // accept nested scrolling from the schematic list.
        BottomSheetBehaviour bsb = (BottomSheetBehaviour) ((HomeNavigator) Startup.instance.config).routeSheet;
        bsb.nestedScrollAllowed = true;

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        routeSchematicList.setLayoutManager(layoutManager);

        routeSchematicAdapter = new JourneyAdapter();

        // With no clusters yet, the observer registered here takes over once loadAllData publishes
        // them; otherwise binding happens immediately.
        if( routeViewModel.getClusters().getValue() == null ) {
            routeViewModel.getClusters().observe( JourneyResultFragment.this, new ResultObserver(JourneyResultFragment.this));
            routeViewModel.loadAllData();
        } else {
            bindViewModels();
        }
        // At this point nothing has been measured, so every height is 0: the peek becomes 0 +
        // margin + 4dp, which is not above margin + 4dp, so the method falls back to a default
        // peek and waits for layout to run it again.
        adjustHalfExpandedSize();

        return rootView;
    }

    @Override
    public void onResume () {

        super.onResume();

        // Logs the active fragment key before the context check so the call is recorded even when
        // the fragment is detached.
        AppLogger.debug(TAG, "onResume active[" + journeyViewModel.getActiveFragment().getValue() + "]");
        if (getContext() == null) {
            return;
        }

        // Only refreshes the sizes and the route when the route card is the active one.
        if (journeyViewModel.getActiveFragment().getValue().equals( "route" )) {

            adjustHalfExpandedSize();
            updateRoute();
            AnalyticsManager.getInstance().logEventToFirebase( "CardView_JourneyResult" );
        }
    }

    // threshold carries the bottom sheet state here
    public final void updateSystemBars( float threshold ) {

        if( threshold == 3.0f ) {

            routePanel.setLayoutTransition(null);
            getResources();

            AppUtils.switchToDarkStatusIcons( getActivity().getWindow() );

        } else {

            if( threshold == 6.0f || threshold == 4.0f ) {

                // A new LayoutTransition is created on each call with 6.0 or 4.0, replacing any
                // previous one on the panel.
                LayoutTransition lt = new LayoutTransition();
                routePanel.setLayoutTransition(lt);
            }

            if( isLightStatusBar ) {

                AppUtils.switchToLightStatusIcons( getActivity().getWindow() );

            } else {

                AppUtils.switchToDarkStatusIcons( getActivity().getWindow() );
            }
        }
    }

    /**
     * Forces the time mode to NOW before the offline calculation, because that call takes no time
     * arguments and the time picker should not show a time the result ignores.
     */
    public final void showOfflineResults() {

        String tag = TAG;

        AppLogger.debug( tag, "getOfflineResults" );
        AppLogger.debugAndRecord( tag, "getOfflineResults" );

        timePickerViewModel.getTimeMode().setValue( TimePickerViewModel.TimeMode.NOW );

        routeViewModel.calculateOfflineRoute(  );
    }

    /**
     * Posts the failure display to the UI thread, so it can be called from any thread; nothing
     * happens when the fragment has no activity.
     */
    public final void showOnlineFailure() {
        AppLogger.debug( TAG, "showOnlineFailure" );

        if( getActivity() != null ) {
            getActivity().runOnUiThread(new JourneyFailureRunnable(JourneyResultFragment.this));
        }
    }

    /**
     * Shared listener for the swap button; updateRouteTitleText installs it each time the title is
     * rebuilt.
     */
    public View.OnClickListener swapClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Ignores taps until the recents model is ready and the route card is active.
            if (!journeyViewModel.isReady() || !journeyViewModel.getActiveFragment().getValue().equals( "route" )) {
                return;
            }

            // Swapping needs both endpoints; with either one missing the tap does nothing.
            if( routeViewModel.getSelection().getValue().from == null || routeViewModel.getSelection().getValue().to == null ) {
                return;
            }
            journeyViewModel.adLoader.onEvent();

            AppLogger.debugAndRecord(TAG, "swap pressed");
            // Removes itself so repeated taps are ignored until updateRouteTitleText sets the
            // listener again.
            swapButton.setOnClickListener(null);

            HomeNavigator nav = (HomeNavigator) Startup.instance.config;
            nav.closeRightDrawer();

            AnalyticsManager.getInstance().logEventToFirebase( "CardView_JourneyResult_SwapDirection" );

            // new Handler() binds to the current thread's looper, here the main thread, so
            // OwnerRunnable runs on it after a 10 ms delay, after the drawer close has been
            // issued.
            new Handler().postDelayed(new OwnerRunnable(JourneyResultFragment.this), 10);
        }
    };

    /**
     * The literal placeholder text is never visible (its colour is set to transparent below); it
     * only gives the loading backgrounds a realistic width, hence the lint suppression.
     */
    @SuppressLint("SetTextI18n")
    public final void startLoading() {

        String tag = TAG;

        AppLogger.debug( tag, "startLoading" );
        AppLogger.debugAndRecord( tag, "startLoading" );

        // The shimmer is made visible only when it is hidden and the sheet state is not 3;
        // startShimmer runs in either case.
        if( shimmerContainer.getVisibility() != View.VISIBLE && journeyViewModel.getRouteSheetState().getValue() != 3 ) {
            shimmerContainer.setVisibility(View.VISIBLE);
        }
        shimmerContainer.startShimmer();

        journeyFailureLayout.setVisibility( View.INVISIBLE );

        routeChangeText.setText("X changes");
        routeMinText.setText("XX mins");

        // Placeholder styling that refreshRouteSpecificViews later undoes by clearing the
        // backgrounds and restoring the text colours.
        routeChangeText.setBackground(getResources().getDrawable(R.drawable.loading_view_padded, null));
        routeMinText.setBackground(getResources().getDrawable(R.drawable.loading_view_padded, null));
        routeChangeText.setTextColor(getResources().getColor(R.color.transparent, null));
        routeMinText.setTextColor(getResources().getColor(R.color.transparent, null));

        updateRouteTitleText();

        {
            // Set up time picker

            AppLogger.debug( tag, "startLoading online enabled" );

            // The click listeners are reattached on every load, replacing the earlier ones.
            timePickerLeaveText.setOnClickListener( new LeaveDialogClickListener(JourneyResultFragment.this) );

            timePickerArriveText.setOnClickListener( new ArriveTimeClickListener(JourneyResultFragment.this) );

            updateTimePickerUi();
        }

        adjustHalfExpandedSize();

        AppLogger.debug( tag, "getOnlineResults" );
        AppLogger.debugAndRecord( tag, "getOnlineResults" );
        if( AppUtils.isNetworkAvailable(getActivity()) ) {
            AppLogger.debug( tag, "getOnlineResults with time" );
            timePickerPanel.setVisibility( View.VISIBLE );
            // The mode is read after resetToNow. timeArg stays null for any mode other than LEAVE
            // or ARRIVE, so the request then carries no time-type key.
            timePickerViewModel.resetToNow();

            String timeArg = null;
            if( timePickerViewModel.getTimeMode().getValue() == TimePickerViewModel.TimeMode.LEAVE ) {
                timeArg = "stime";
            } else if( timePickerViewModel.getTimeMode().getValue() == TimePickerViewModel.TimeMode.ARRIVE ) {
                timeArg = "etime";
            }

            String time = timePickerViewModel.toTimeString();

            String date = timePickerViewModel.toDateString();

            // A failed online request reports back through OnlineFailureCallback; a success
            // arrives through the route result LiveData observed in onCreateView.
            routeViewModel.requestOnlineRoute( timeArg, time, date, new OnlineFailureCallback(JourneyResultFragment.this) );
        } else {
            AppLogger.debug( tag, "getOnlineResults but user is offline, so show an offline result" );

            // Offline, the time picker is removed from layout, since the offline route always uses
            // the current time.
            timePickerPanel.setVisibility( View.GONE );

            showOfflineResults();
        }
    }

    /**
     * Computes two sheet sizes from measured view heights: the half-expanded ratio (written to
     * getThreshold) and the peek height (written to getRoutePeekHeight). Unmeasured views report
     * 0, which the checks below handle.
     */
    public final void adjustHalfExpandedSize() {

        String tag = TAG;
        AppLogger.debug( tag, "adjustHalfExpandedSize" );

        // The ratio needs an attached context and a positive getStopCount value, which is used as
        // the available height below.
        if( getContext() != null && journeyViewModel.getStopCount().getValue() > 0 ) {

            // wanted = title + shimmer + two vertical margins + 4dp + time picker panel.
            int wanted = routeText.getHeight();

            wanted += shimmerContainer.getHeight();
            wanted += getResources().getDimensionPixelSize(R.dimen.vertical_margin);

            wanted += getResources().getDimensionPixelSize(R.dimen.vertical_margin);
            wanted += AppUtils.dpToPx( 4 );

            wanted += timePickerPanel.getHeight();

            // When the failure layout is showing, its text block takes the shimmer's place in the
            // sum.
            if( journeyFailureLayout.getVisibility() == View.VISIBLE )
            {
                wanted -= shimmerContainer.getHeight();

                wanted += failureTextContent.getHeight();
            }

            // See if the height is too big for the parent to handle

            AppLogger.debug( tag, "adjustHalfExpandedSize wanted[" + wanted + "] routeText[" + routeText.getHeight() + "] "
                        + "shimmerFrameLayout[" + shimmerContainer.getHeight() + "] " +
                                "timePickerPanel[" + timePickerPanel.getHeight() + "] " +
                                "failureTextContent[" + failureTextContent.getHeight() + "]" );

            // Skipped until the title has been measured, so a sum made of zeros is never
            // published.
            if( wanted > 0  && routeText.getHeight() > 0) {

                int available = journeyViewModel.getStopCount().getValue();

                // The cast comes before the division so the fraction survives; e.g. wanted 600 and
                // available 1500 give 0.4, which is published, while wanted 1800 gives 1.2, which
                // is dropped.
                float wantedRatio = (float) wanted / available;

                if( wantedRatio > 0.0f && wantedRatio < 1.0f ) {

                    AppLogger.debug(tag, "adjustHalfExpandedSize wantedratio[" + wantedRatio + "]");

                    journeyViewModel.getThreshold().setValue(wantedRatio );
                }
            }
        }

        // See if the peek height is too big for the parent

        int minPeek = 0;
        // Peek = title height + one margin + 4dp, or, when the swap button is taller than the
        // title, the same sum built on the button height.
        minPeek += routeText.getHeight();

        minPeek += getResources().getDimensionPixelSize(R.dimen.vertical_margin);

        minPeek += AppUtils.dpToPx( 4 );

        if( swapButton.getHeight() > routeText.getHeight() ) {

            minPeek = swapButton.getHeight();

            minPeek += getResources().getDimensionPixelSize(R.dimen.vertical_margin);

            minPeek += AppUtils.dpToPx( 4 );
        }
        AppLogger.debug( tag, "updatePeekHeight peek [" + minPeek + "] routetext[" + routeText.getHeight() + "] swap [" + swapButton.getHeight() + "]" );

        // The peek can only equal margin + 4dp when both heights are 0, meaning layout has not
        // happened yet.
        if( minPeek > getResources().getDimensionPixelSize(R.dimen.vertical_margin) + AppUtils.dpToPx(4) ) {

            journeyViewModel.getRoutePeekHeight().setValue( minPeek );

        } else {

            // Fallback peek of a double margin + 4dp until real heights exist.
            minPeek = getResources().getDimensionPixelSize(R.dimen.vertical_double_margin);

            minPeek += AppUtils.dpToPx( 4 );

            journeyViewModel.getRoutePeekHeight().setValue( minPeek );

            // Re-runs the whole calculation on the first layout pass where the title has a height
            // and then unregisters itself; passes before that leave it installed. A new listener
            // is added on each call that reaches this branch.
            routeText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override public void onGlobalLayout() {
                    if( routeText != null && JourneyResultFragment.this.getContext() != null && routeText.getHeight() > 0) {
                        adjustHalfExpandedSize();
                        routeText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }});
        }
    }

    /**
     * The shimmer is hidden when threshold exceeds 0.9 and shown otherwise; sheet state 1 leaves
     * it untouched in both cases.
     */
    public final void updateShimmerVisibility( float threshold ) {

        if( threshold > 0.9f && journeyViewModel.getRouteSheetState().getValue() != 1 ) {

            // available space is close to halfexpanded so remove shimmer

            shimmerContainer.setVisibility(View.GONE);

        } else {

            if( journeyViewModel.getRouteSheetState().getValue() != 1 ) {

                // available space is close to hidden so show shimmer
                shimmerContainer.setVisibility(View.VISIBLE);
                // Showing the shimmer also scrolls the schematic back to its first row.
                routeSchematicList.scrollToPosition(0);
            }
        }
    }

    /**
     * Kept as one instance so updateRoute can remove it before adding it again, so it is never
     * registered twice.
     */
    public Observer<TransitNetwork> routeObserver = new ReadyObserver(JourneyResultFragment.this);

    public final void updateRoute() {

        String tag = TAG;

        AppLogger.debug( tag, "updateRoute" );
        AppLogger.debugAndRecord( tag, "updateRoute" );

        // Check all dependencies, then update view

        routeViewModel.getClusters().removeObserver( routeObserver );
        if( routeViewModel.getClusters().getValue() == null ) {

            routeViewModel.getClusters().observe( this, routeObserver );

        } else {
            String displayFrom = routeViewModel.getFromName();
            String displayTo = routeViewModel.getToName();

            // Without both display names there is no route to show, so the station sheet is shown
            // instead.
            if( displayFrom == null || displayTo == null ) {

                ((HomeNavigator) Startup.instance.config).showStationSheet();

            } else if( getActivity() != null && !isDetached() ) {

                ((HomeNavigator) Startup.instance.config).showRouteSheet();

                updateRouteTitleText();
            }
        }
    }

    /**
     * Builds the "from … to …" title with both names tappable, then re-enables swapping, resizes
     * the sheet and refreshes the result views if a route is already known. Returns early without
     * a context, without clusters, or without both endpoints.
     */
    public final void updateRouteTitleText() {

        String tag = TAG;
        AppLogger.debug( tag, "updateRouteTitleText" );
        if( getContext() == null ) {
            return ;
        }

        if( routeViewModel.getClusters().getValue() == null ) {
            return ;
        }

        routeText.setBackground(null);
        routeText.setTextColor( getResources().getColor( R.color.faded_color_on_background, null ));

        Cluster from = routeViewModel.getSelection().getValue().from;
        Cluster to = routeViewModel.getSelection().getValue().to;

        if( from == null || to == null ) {
            AppLogger.debug( tag, "updateRouteTitleText cannot show route if from or to are null" );
            return ;
        }

        String fromId = from.clusterId;
        String toId = to.clusterId;

        // Each endpoint's network cluster name is the default label; a POI of type Poi overrides
        // it with its display name below.
        TransitNetwork.Cluster fromCluster = routeViewModel.getClusters().getValue().findClusterById( fromId );
        TransitNetwork.Cluster toCluster = routeViewModel.getClusters().getValue().findClusterById( toId );

        String fromText = fromCluster.getLocalizedName();
        String toText = toCluster.getLocalizedName();

        if (from.poi != null ) {
            if (from.poi instanceof Poi ) {
                fromText = ((Poi) from.poi).getDisplayName();
            }
        }

        if (to.poi != null ) {
            if (to.poi instanceof Poi ) {
                toText = ((Poi) to.poi).getDisplayName();
            }
        }

        String fullText = getString( R.string.route_view_description, fromText, toText );

        SpannableStringBuilder sb = new SpannableStringBuilder(fullText);

        final ClickableSpan fromSpan = new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {

                AppLogger.debug( TAG, "Tapped from cluster on route" );

                // Edits happen only while the route card is active: the direction tells the search
                // screen which endpoint to replace.
                if (journeyViewModel.getActiveFragment().getValue().equals( "route" )) {

                    routeViewModel.getDirection().setValue( RouteViewModel.Direction.FROM );
                    ((HomeNavigator) Startup.instance.config).showSearch();

                    AnalyticsManager.getInstance().logEventToFirebase( "CardView_JourneyResult_EditOrigin" );
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {// override updateDrawState

                super.updateDrawState(ds);
                ds.setUnderlineText(false); // set to false to remove underline
                ds.setFakeBoldText( true );
            }
        };
        final ClickableSpan toSpan = new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {

                AppLogger.debug( TAG, "Tapped to cluster on route" );

                if (journeyViewModel.getActiveFragment().getValue().equals( "route" )) {

                    routeViewModel.getDirection().setValue( RouteViewModel.Direction.TO );
                    ((HomeNavigator) Startup.instance.config).showSearch();

                    AnalyticsManager.getInstance().logEventToFirebase( "CardView_JourneyResult_EditDestination" );
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {// override updateDrawState

                super.updateDrawState(ds);
                ds.setUnderlineText(false); // set to false to remove underline
                ds.setFakeBoldText( true );
            }
        };

        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        routeText.setMovementMethod( LinkMovementMethod.getInstance());

        // from takes the first match and to the last, so identical or overlapping names still get
        // separate spans; e.g. with both labels "Union", from marks the first occurrence and to
        // the second.
        int fromStart = fullText.indexOf( fromText );
        int toStart = fullText.lastIndexOf( toText );

        sb.setSpan(fromSpan,
                fromStart,
                fromStart + fromText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        sb.setSpan(toSpan,
                toStart,
                toStart + toText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Reinstalling the swap listener here undoes its removal in swapClickListener once the
        // title has been rebuilt.
        routeText.setText(sb);

        swapButton.setOnClickListener( swapClickListener );

        adjustHalfExpandedSize();

        if( routeViewModel.getRouteResult().getValue() != null ) {
            refreshRouteSpecificViews();
        }
    }

    /**
     * Fills the result views from the current route result. The performance trace is stopped on
     * every exit path, including the early returns.
     */
    private void refreshRouteSpecificViews() {

        String tag = TAG;

        Trace trace = FirebasePerformance.startTrace( "routeSchematic" );

        AppLogger.debugAndRecord( tag, "refreshRouteSpecificViews" );

        Journey online = routeViewModel.getRouteResult().getValue();

        if( online == null ) {
            trace.stop();
            return ;
        } else if(  getContext() == null ) {
            trace.stop();
            return ;
        }

        // Clears the loading placeholders set by startLoading: the shimmer effect, the backgrounds
        // and the transparent text colours.
        shimmerContainer.hideShimmer();

        if( routeSchematicList.getVisibility() != View.VISIBLE) {
            routeSchematicList.setVisibility(View.VISIBLE);
            routeSchematicFade.setVisibility(View.VISIBLE);
        }

        journeyFailureLayout.setVisibility( View.INVISIBLE );

        routeMinText.setVisibility(View.VISIBLE);
        routeChangeText.setVisibility(View.VISIBLE);

        routeStartTime.setBackground(null);
        routeEndTime.setBackground(null);
        routeChangeText.setBackground(null);
        routeMinText.setBackground(null);

        routeStartTime.setTextColor( getResources().getColor( R.color.color_on_background, null ));
        routeEndTime.setTextColor( getResources().getColor( R.color.color_on_background, null ));
        routeChangeText.setTextColor( getResources().getColor( R.color.faded_color_on_background, null ));
        routeMinText.setTextColor( getResources().getColor( R.color.faded_color_on_background, null ));

        // An invalid result posts NoRouteRunnable to the UI thread instead of filling in the
        // views.
        if( !online.isValid() ) {
            AppLogger.debug( tag, "unable to show route" );
            AppLogger.debug( tag, "showOfflineFailure" );
            // Failure
            if( getActivity() != null ) {
                getActivity().runOnUiThread(new NoRouteRunnable(JourneyResultFragment.this));
            }
            trace.stop();
        } else {

            TransitNetwork state =  routeViewModel.getClusters().getValue();
            int changes;

            // Walking legs don't count as changes
            int numWalkingLines = 0;

            JSONObject data = online.json;
            JSONObject jobj;
            JSONArray lines;

            // Walking legs are counted by parsing each entry of journey.leg_list as a Journey.Leg;
            // non-object entries are skipped, and a missing structure counts zero walks.
            if( data != null && data.has( "journey" )
                    && ( jobj = data.optJSONObject( "journey" )) != null
                    && ( lines = jobj.optJSONArray( "leg_list" )) != null ) {
                for( int i = 0; i < lines.length(); i++ ) {

                    JSONObject line = lines.optJSONObject( i );
                    if( line == null ) {
                        continue ;
                    }

                    Journey.Leg testLine = new Journey.Leg( line );
                    if( testLine.isWalk() ) {
                        numWalkingLines++;
                    }
                }
            }

            // changes = legs - 1 - walking legs, floored at 0; e.g. 4 legs with 2 walks give 1,
            // and 2 legs that are both walks give -1, shown as 0.
            changes = online.getLegCount() - 1;
            changes -= numWalkingLines;
            if( changes <= 0 ) {
                changes = 0;
            }
            routeChangeText.setText( getResources().getQuantityString( R.plurals.route_change_text, changes, changes ));

            routeStartTime.setText( online.getDepartureTimeText( getContext() ));
            routeEndTime.setText( online.getArrivalTimeText( getContext() ));

            // The departure and arrival texts are filled in, but both views are hidden.
            routeStartTime.setVisibility( View.GONE );
            routeEndTime.setVisibility( View.GONE );

            int totalTime = online.getDurationMins();
            ArrayList<CharacterStyle> testSpans = new ArrayList<>();

            testSpans.add(new StyleSpan(android.graphics.Typeface.BOLD));
            testSpans.add(new ForegroundColorSpan(getResources().getColor(R.color.color_on_background, null)));
            // AbsoluteSizeSpan with dip true means 22 is in density-independent pixels.
            testSpans.add(new AbsoluteSizeSpan(22, true));

            // e.g. 135 minutes gives 2 hours and 15 minutes through time_hr_min; 120 gives exactly
            // 2 hours through time_hr_exact; 45 uses the time_mins plural.
            if( totalTime >= 60 ) {
                // Hours and minutes
                int hours = totalTime / 60;
                int minutes = totalTime % 60;

                if( minutes == 0 ) {

                    String hourStr = String.valueOf( hours );

                    String timeStr = getResources().getString( R.string.time_hr_exact, hours );

                    SpannableStringBuilder ssb = new SpannableStringBuilder( timeStr );
                    SpannableTextUtils.applySpans( ssb, hourStr, testSpans );

                    routeMinText.setText( ssb );

                } else {

                    String hourStr = String.valueOf( hours );

                    String minutesStr = String.valueOf( minutes );

                    String timeStr = getResources().getString( R.string.time_hr_min, hours, minutes );

                    SpannableStringBuilder ssb = new SpannableStringBuilder( timeStr );
                    SpannableTextUtils.applySpanAt( ssb, hourStr, testSpans, false );

                    // A span object can be attached to a Spannable only once (setting it again
                    // moves it), so the minutes need a fresh set of span objects.
                    testSpans = new ArrayList<>();

                    testSpans.add(new StyleSpan(android.graphics.Typeface.BOLD));
                    testSpans.add(new ForegroundColorSpan(getResources().getColor(R.color.color_on_background, null)));
                    testSpans.add(new AbsoluteSizeSpan(22, true));

                    SpannableTextUtils.applySpanAt( ssb, minutesStr, testSpans, true );

                    routeMinText.setText( ssb );
                }

            } else {
                // Minutes only
                String minutesStr = String.valueOf( totalTime );

                String timeStr = getResources().getQuantityString( R.plurals.time_mins, totalTime, totalTime );

                SpannableStringBuilder ssb = new SpannableStringBuilder( timeStr );
                SpannableTextUtils.applySpans( ssb, minutesStr, testSpans );

                routeMinText.setText( ssb );
            }

            // The schematic adapter and the preview both read the route from the view model;
            // invalidate forces the preview to redraw.
            routeSchematicAdapter.setLine( routeViewModel.getRouteResult().getValue() );
            routePreview.setVisibility( View.VISIBLE );
            routePreview.setRoute( routeViewModel );
            routePreview.invalidate();

            trace.stop();
        }
    }

    /**
     * Renders the leave and arrive labels from the display and summary text. Each label is hidden
     * when its text is empty, and the time part is bold and in the accent colour at its first
     * occurrence.
     */
    public final void updateTimePickerUi() {

        String leaveTimeArg = timePickerViewModel.getDisplayText().getValue();
        String arriveTimeArg = timePickerViewModel.getSummaryText().getValue();

        AppLogger.debug( TAG, "updateTimePickerUi [" + leaveTimeArg + "] [" + arriveTimeArg + "]" );

        { // Set text
            String leaveString = getString( R.string.leave_time, leaveTimeArg );

            // The leave string is formatted before the emptiness check, but it is only shown when
            // the time text is non-empty.
            if( leaveTimeArg.length() > 0) {

                SpannableStringBuilder str = new SpannableStringBuilder(leaveString);

                str.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), leaveString.indexOf(leaveTimeArg), leaveString.indexOf(leaveTimeArg) + leaveTimeArg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent, null)), leaveString.indexOf(leaveTimeArg), leaveString.indexOf(leaveTimeArg) + leaveTimeArg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                timePickerLeaveText.setVisibility( View.VISIBLE );
                timePickerLeaveText.setTextColor( getResources().getColor( R.color.faded_text_colour, null ));
                timePickerLeaveText.setText(str);

            } else {

                timePickerLeaveText.setVisibility( View.GONE );
            }
        }

        { // Set text
            if (arriveTimeArg.length() > 0) {

                String arriveString = getString( R.string.arrive_time, arriveTimeArg );

                SpannableStringBuilder str = new SpannableStringBuilder(arriveString);

                str.setSpan(new StyleSpan(Typeface.BOLD), arriveString.indexOf(arriveTimeArg), arriveString.indexOf(arriveTimeArg) + arriveTimeArg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent, null)), arriveString.indexOf(arriveTimeArg), arriveString.indexOf(arriveTimeArg) + arriveTimeArg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                timePickerArriveText.setVisibility(View.VISIBLE);
                timePickerArriveText.setTextColor( getResources().getColor( R.color.faded_text_colour, null ));
                timePickerArriveText.setText(str);

            } else {

                timePickerArriveText.setVisibility( View.GONE );
            }
        }
    }

    /**
     * Refreshes the leave and arrive labels from the picked time and the time mode,
     * falling back to "now" when no time text is available.
     */
    public final void updateTimeStringsOnPickerUpdate() {

        String tag = TAG;

        AppLogger.debug( tag, "updateTimeStringsOnPickerUpdate" );

        Object pair = timePickerViewModel.getPickedTime().getValue();

        AppLogger.debug( tag, "updateTimeStringsOnPickerUpdate pair[" + pair + "]" );

        AppLogger.debug( tag, "updateTimeStringsOnPickerUpdate type[" + timePickerViewModel.getTimeMode().getValue() + "]" );

        // A missing picked time is handled like NOW.
        if( timePickerViewModel.getTimeMode().getValue() == TimePickerViewModel.TimeMode.NOW
                || pair == null ) {
            // now
            AppLogger.debug( tag, "updateTimeStringsOnPickerUpdate now" );
            timePickerViewModel.getDisplayText().setValue( getString( R.string.now ) );

        } else {

            if( getContext() == null )
            {
                return ;
            }

            Date date = timePickerViewModel.getSelectedDate().getValue();

            // A missing date is treated as today, so only the time is shown.
            if( date == null || timePickerViewModel.isSameDay( date ) ) {

                    // timing
                    String timeText = timePickerViewModel.formatTimeForDisplay( getContext() );

                    AppLogger.debug( tag, "updateTimeStringsOnPickerUpdate timeText [" + timeText + "]" );
                    // Empty time text switches the mode to NOW and runs the method again; that
                    // second call takes the NOW branch, so the recursion stops after one step.
                    if( timeText.length() == 0 ) {

                        timePickerViewModel.getTimeMode().setValue(TimePickerViewModel.TimeMode.NOW );
                        AppLogger.debug( tag, "updateTimeStringsOnPickerUpdate reset to now (date available)" );
                        updateTimeStringsOnPickerUpdate();
                        return ;
                    }

                    // LEAVE writes the display text and every other mode writes the summary text;
                    // the observers registered in onCreateView pick up the change.
                    if( timePickerViewModel.getTimeMode().getValue() == TimePickerViewModel.TimeMode.LEAVE ) {
                        timePickerViewModel.getDisplayText().setValue( timeText );
                    } else {
                        timePickerViewModel.getSummaryText().setValue( timeText );
                    }

            } else {
                // another day
                String dayText = TimePickerViewModel.formatDayLabel( getContext(), timePickerViewModel.getSelectedDate().getValue(), true );
                String timeText = timePickerViewModel.formatTimeForDisplay( getContext() );

                // For another day the time and the day label are combined through the time_day
                // string.
                String formatText = getString( R.string.time_day, timeText, dayText );

                if( timeText.length() == 0 ) {

                    timePickerViewModel.getTimeMode().setValue(TimePickerViewModel.TimeMode.NOW );
                    AppLogger.debug( tag, "updateTimeStringsOnPickerUpdate reset to now (no date)" );
                    updateTimeStringsOnPickerUpdate();
                    return ;
                }

                if( timePickerViewModel.getTimeMode().getValue() == TimePickerViewModel.TimeMode.LEAVE ) {
                    timePickerViewModel.getDisplayText().setValue( formatText );
                } else {
                    timePickerViewModel.getSummaryText().setValue( formatText );
                }
            }
        }
    }

    /**
     * Attaches the loaded network to the schematic adapter, registers the sheet and route
     * observers, and then starts loading, so every bind also issues a route request.
     */
    public void bindViewModels() {

        JourneyAdapter adapter = routeSchematicAdapter;

        adapter.routeLookup = routeViewModel.getClusters().getValue();

        if (adapter.routeLookup != null) {
            // Walking services are handed to SchematicView before the adapter is attached, so rows
            // that are drawn afterwards can use them.
            for (TransitNetwork.Service service : adapter.routeLookup.services) {
                if (service.isWalk()) {
                    SchematicView.setWalkingLineInfo(service);
                }
            }
        }
        routeSchematicAdapter.iconProvider = IconIndex.getInstance();

        routeSchematicList.setAdapter(routeSchematicAdapter);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) routeSchematicList.getLayoutParams();
        // The bottom margin equals the navigation bar height so the last rows stay clear of the
        // bar.
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, journeyViewModel.getNavBarHeight().getValue() );

        routeSchematicList.setLayoutParams(params );

        // Sheet offset, sheet state and route updates are observed only after binding, because
        // their observers rely on the adapter and the views being set up.
        journeyViewModel.getRouteSheetOffset().observe( JourneyResultFragment.this, new ProgressScaleObserver(JourneyResultFragment.this));

        journeyViewModel.getRouteSheetState().observe( JourneyResultFragment.this, new OffsetObserver(JourneyResultFragment.this));

        routeViewModel.getRoutes().observe( JourneyResultFragment.this, new RoutesUpdatedObserver(JourneyResultFragment.this));

        {
            startLoading();
        }
    }
}
