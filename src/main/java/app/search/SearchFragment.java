/*
 * Shows a searchable list of stations and points of interest and turns a tap into the selected
 * station for route planning. onCreateView gets two view models scoped to the activity
 * (RecentsViewModel, RouteViewModel) and one scoped to this fragment (SearchViewModel), and
 * attaches observer classes to their LiveData. It then builds the RecyclerView with its adapter,
 * footer decoration and swipe helper, and asks SearchViewModel to load the list. A tap goes
 * through onItemClick, which rejects a repeat of the current from or to end, logs analytics,
 * stores the choice in stationViewModel.station, clears the query and posts a back press. The
 * layout methods size the header, close button and list from status bar, search box and keyboard
 * heights kept in RecentsViewModel.
 */
package app.search;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.advertising.AdManager;

import app.cluster.Cluster;
import app.cluster.Poi;
import app.core.AppUtils;
import app.home.ui.ExpandSheetRunnable;
import app.home.ui.HomeNavigator;
import app.journey.TransitNetwork;
import app.layout.Labeled;
import app.logging.AppLogger;
import app.recents.RecentsViewModel;
import app.recents.RouteViewModel;
import app.startup.Startup;

import java.util.ArrayList;

import kotlin.Pair;
import uk.co.mxdata.washingtonmetro.R;

public class SearchFragment extends Fragment implements SearchAdapter.OnItemClickListener {

    public static final String TAG = SearchFragment.class.getSimpleName();

    /**
     * Scoped to the activity, so recents, query text and measured bar, box and keyboard heights
     * are shared with other screens of that activity.
     */
    public RecentsViewModel searchViewModel;
    /**
     * Also scoped to the activity; it holds the current from/to selection and receives the picked
     * station in its station field.
     */
    public RouteViewModel stationViewModel;
    /**
     * Scoped to this fragment rather than the activity, so each new fragment instance gets its own
     * cluster list and filtered results.
     */
    public SearchViewModel searchResultsViewModel;

    public SearchAdapter adapter;
    public RecyclerView searchList;
    public LinearLayout searchPanel;
    public RelativeLayout searchHeader;
    public ImageButton closeButton;

    public LinearLayoutManager layoutManager;

    /**
     * Set in onCreateView from whether the activity window uses a light status bar.
     */
    public boolean keyboardVisible = false;

    @Override
    public void onItemClick(Labeled item, boolean recentItem) {
        AppLogger.debug(TAG, "user tapped searchable item " + item.getSubtitle());
        hideKeyboard();
        Cluster selectedCluster;
        if (item instanceof Poi) {
            Poi selectedPoi = (Poi) item;
            // A Poi becomes a Cluster holding both its cluster id and the poi, while a station
            // gets a null poi, so the duplicate checks below can tell a place inside a station
            // from the station itself.
            selectedCluster = new Cluster(selectedPoi.getClusterId(), selectedPoi);

        } else if (item instanceof TransitNetwork.Cluster) {
            TransitNetwork.Cluster cluster = (TransitNetwork.Cluster) item;
            selectedCluster = new Cluster(cluster.clusterId, null);

        } else {
            return;
        }

        // don't allow duplicate selection
        if ((stationViewModel.getFromName() != null)) {
            Cluster from = stationViewModel.getSelection().getValue().from;
            Poi fromPoi = from.poi;
            Poi selectionPoi = selectedCluster.poi;
            if ((fromPoi != null) && (selectionPoi != null) && (fromPoi.getId().equals(selectionPoi.getId()))) {
                Toast.makeText(getContext(), getString(R.string.already_selected, item.getSubtitle()), Toast.LENGTH_LONG).show();
                return;
            } else if (from.clusterId.equals(selectedCluster.clusterId) && (fromPoi == null) && (selectionPoi == null)) {
                Toast.makeText(getContext(), getString(R.string.already_selected, item.getSubtitle()), Toast.LENGTH_LONG).show();
                return;
            }
        }

        // Same duplicate rule as above, applied to the to end of the selection.
        if ((stationViewModel.getToName() != null)) {
            Cluster to = stationViewModel.getSelection().getValue().to;
            Poi toPoi = to.poi;
            Poi selectionPoi = selectedCluster.poi;
            if ((toPoi != null) && (selectionPoi != null) && (toPoi.getId().equals(selectionPoi.getId()))) {
                Toast.makeText(getContext(), getString(R.string.already_selected, item.getSubtitle()), Toast.LENGTH_LONG).show();
                return;
            } else if (to.clusterId.equals(selectedCluster.clusterId) && (toPoi == null) && (selectionPoi == null)) {
                Toast.makeText(getContext(), getString(R.string.already_selected, item.getSubtitle()), Toast.LENGTH_LONG).show();
                return;
            }
        }

        // A non-empty query logs a search-select event with the item description; otherwise the
        // pick came from the plain list and the event also records whether it was a recent and
        // whether it is a station or a POI.
        if ((searchViewModel.getSearchText().getValue() != null) && (searchViewModel.getSearchText().getValue().length() > 0)) {
            AnalyticsManager.getInstance().logEventToFirebase("Search_Stations_Select", "identifier", item.getDescription());
        } else {
            Bundle logData = new Bundle();
            logData.putString("identifier", item.getDescription());
            logData.putBoolean("is_recent", recentItem);
            if (item instanceof TransitNetwork.Cluster) {
                logData.putString("type", "station");
            } else {
                logData.putString("type", "POI");
            }
            AnalyticsManager.getInstance().logEventToFirebase("Search_Stations_List", logData);
        }

        // set the ViewModel recent work mode
        searchViewModel.getLastAction().setValue(RecentsViewModel.RecentAction.ACTION_SEARCH);

        // A station is stored as a Cluster built from its description string, not from the
        // clusterId used in the duplicate check, while a poi keeps its cluster id plus the poi.
        if (item instanceof TransitNetwork.Cluster) {
            stationViewModel.station = new Cluster(item.getDescription());
        } else {
            AppLogger.debug(TAG, "item clicks is a poi");
            Poi selectedPoi = (Poi) item;
            stationViewModel.station = new Cluster(selectedPoi.getClusterId(), selectedPoi);
        }

        // Resetting the query pushes an empty string to every observer of the search text.
        searchViewModel.getSearchText().setValue("");
        // The back press runs 500 ms later on the UI thread through the list view's handler, not
        // during this click.
        searchList.postDelayed(new BackPressRunnable(SearchFragment.this), 500);
    }

    /**
     * Centres the close button on the search box below the status bar. With status bar 24, box 56
     * and button 48 px: 24 + 28 - 24 = 28 top margin. Before layout the button height is 0, which
     * would give 52. Start and end margins are kept and the bottom margin is set to 0.
     */
    public final void updateCloseButtonPosition() {
        // update the close button position
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
        int leftMargin = params.getMarginStart();
        int topMargin = searchViewModel.getStatusBarHeight().getValue();
        topMargin += (searchViewModel.getSearchBoxHeight().getValue() / 2);
        topMargin -= (closeButton.getHeight() / 2);
        int rightMargin = params.getMarginEnd();
        params.setMargins(leftMargin, topMargin, rightMargin, 0);
        closeButton.setLayoutParams(params);
    }

    public final void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null){
                // Uses the root view's window token so the keyboard is hidden whichever child has
                // focus.
                imm.hideSoftInputFromWindow(getView().getRootView().getWindowToken(), 0);
            }

            // Zeroing the stored height lets the keyboard-height observer drop the list's bottom
            // margin.
            searchViewModel.getKeyboardHeight().setValue(0);
        } catch (Exception e) {
            // A missing activity or view surfaces as an exception here and is only printed, so
            // callers never see it.
            e.printStackTrace();
        }
    }

    /**
     * Gives the adapter the current query and re-filters; the result arrives later through the
     * filtered-list observer.
     */
    public final void syncSearchQuery() {
        adapter.query = searchViewModel.getSearchText().getValue();
        searchResultsViewModel.filterList(searchViewModel.getSearchText().getValue());
    }

    /**
     * Recents are (id, kind) pairs. "cluster" ids are looked up in the loaded network and skipped
     * if missing or inactive, "poi" ids are looked up through the helper, and any other kind or
     * null pair is skipped. The surviving items go to the adapter together with the current
     * filtered list.
     */
    public final void refreshList() {
        ArrayList<Pair<String, String>> recentsList = searchViewModel.getRecents().getValue();
        if (searchViewModel == null) {
            return;
        }

        // Without the cluster data no recent station id can be resolved, so the adapter is left as
        // it is.
        if (stationViewModel.getClusters().getValue() == null) {
            // haven't got the station data yet
            return;
        }

        ArrayList<Labeled> items = new ArrayList<>();
        if (recentsList != null) {
            for(Pair<String, String> recent : recentsList) {
                if (recent == null) {
                    continue;
                }
                if ("cluster".equals(recent.getSecond())) {
                    TransitNetwork.Cluster cluster = stationViewModel.getClusters().getValue().findClusterById(recent.getFirst());

                    if ((cluster != null) && (!cluster.inactive)) {
                        items.add(cluster);
                    }

                } else if ("poi".equals(recent.getSecond())) {
                    Poi poi = stationViewModel.getHelper().findPoiById(recent.getFirst());
                    if (poi != null) {
                        items.add(poi);
                    }
                }
            }
        }

        if (adapter != null) {
            adapter.setResults(items, searchResultsViewModel.getFilteredList().getValue());
        }
    }

    /**
     * Adds bottom space under the last row only when the list is longer than what fits on screen,
     * so that row can scroll clear of the ad footer.
     */
    public class SearchListDecoration extends DividerItemDecoration {
        public SearchListDecoration(Context context, int orientation) {
            super(context, orientation);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();

            // Only the row at the adapter's last position gets the offset; every other row keeps
            // the divider's default offsets.
            if ((parent.getAdapter() != null) && (itemPosition == parent.getAdapter().getItemCount() - 1)) {
                ArrayList<Labeled> list = searchResultsViewModel.getFilteredList().getValue();
                int fullSize = list.size();

                RecyclerView mRecyclerView = searchList;
                int firstVisibleItem = 0;
                int lastVisibleItem = 0;
                if ((mRecyclerView != null) && (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                    firstVisibleItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                }
                if ((mRecyclerView != null) && (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                    lastVisibleItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
                }
                // Example: first visible 0 and last visible 7 give 8 visible rows; a filtered list
                // of 20 is longer, so the offset is applied. When neither position is found both
                // stay -1, the difference clamps to 0, and one visible row is assumed.
                int currentVisibleItems = Integer.max(0, lastVisibleItem - firstVisibleItem) + 1;

                if (fullSize > currentVisibleItems) {

                    // The gap is the ad height, plus the navigation bar height when ads are turned
                    // off.
                    Integer footerHeight = searchViewModel.getAdHeight().getValue();

                    if (AdManager.adsDisabled) {
                        footerHeight += searchViewModel.getNavBarHeight().getValue();
                    }
                    outRect.set(0,0,0, footerHeight);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        searchViewModel = new ViewModelProvider(getActivity(), ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication())).get(RecentsViewModel.class);
        stationViewModel = new ViewModelProvider(getActivity(), ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication())).get(RouteViewModel.class);
        // The result is stored in keyboardVisible.
        keyboardVisible = AppUtils.isLightStatusBar(getActivity().getWindow());

        AppLogger.debug(TAG, "onCreateView");
        searchPanel = view.findViewById(R.id.search_panel);

        searchHeader = view.findViewById(R.id.search_header);

        // close button (X)
        closeButton = view.findViewById(R.id.close_button_inset);
        closeButton.setOnClickListener(new SearchCloseClickListener(SearchFragment.this));

        // the search list
        searchList = view.findViewById(R.id.search_list);

        // Turned off so the list scrolls on its own rather than handing scroll to a parent.
        searchList.setNestedScrollingEnabled(false);

        searchList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The header is raised only once the first fully visible row is past index 0, i.e.
                // the list has scrolled, and is flat again at the top. layoutManager is assigned
                // further down, before any scroll can happen.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() > 0) {
                    searchHeader.setElevation(40f);
                } else {
                    searchHeader.setElevation(0f);
                }
            }
        });
        searchList.requestFocus();

        searchResultsViewModel = new ViewModelProvider(this).get(SearchViewModel.class);

        // observers
        searchViewModel.getSearchText().observe(SearchFragment.this, new SearchTextObserver(SearchFragment.this));
        searchResultsViewModel.getClusterList().observe(SearchFragment.this, new StationListObserver(SearchFragment.this));
        searchResultsViewModel.getFilteredList().observe(SearchFragment.this, new StepListObserver(SearchFragment.this));
        searchViewModel.getRecents().observe(SearchFragment.this, new SearchListObserver(SearchFragment.this));
        searchViewModel.getSearchBoxHeight().observe(SearchFragment.this, new SheetStateObserver(SearchFragment.this));
        searchViewModel.getKeyboardHeight().observe(SearchFragment.this, new PeekHeightObserver(SearchFragment.this));
        searchViewModel.getSearchSheetState().observe(SearchFragment.this, new WindowModeObserver(SearchFragment.this));

        final Resources resources = getResources();
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        // The panel is made as tall as the screen plus the navigation bar height.
        int extraHeight = metrics.heightPixels + searchViewModel.getNavBarHeight().getValue();
        ViewGroup.LayoutParams layoutParams = searchPanel.getLayoutParams();

        layoutParams.height = extraHeight;
        searchPanel.setLayoutParams(layoutParams);

        // configure the list
        layoutManager = new LinearLayoutManager(getContext());
        searchList.setLayoutManager(layoutManager);

        SearchListDecoration itemDecoration = new SearchListDecoration(searchList.getContext(), layoutManager.getOrientation());
        searchList.addItemDecoration(itemDecoration);

        adapter = new SearchAdapter(getContext());
        adapter.itemListener = SearchFragment.this;
        searchList.setAdapter(adapter);

        // Only right swipes are handled, and drag directions are 0, so rows cannot be reordered.
        SwipeToDeleteCallback handler = new SwipeToDeleteCallback(this, 0, ItemTouchHelper.RIGHT);
        new ItemTouchHelper(handler).attachToRecyclerView(searchList);

        // load the search list
        searchResultsViewModel.loadSearchList(stationViewModel, searchViewModel);

        // update the layout heights once the view has been laid out
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateLayoutHeights();
                // Removed after the first pass so the heights are applied once per view creation,
                // not on every later layout.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }
        });

        AppLogger.debug(TAG, "onCreateView complete");
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hiding on pause keeps the keyboard from staying open over the next screen.
        hideKeyboard();
    }

    @Override
    public void onResume() {
        super.onResume();
        long delay = 400;
        // The app-wide startup config is assumed to be the HomeNavigator.
        HomeNavigator navigator = (HomeNavigator) Startup.instance.config;
        // The expand is posted 400 ms ahead, so it runs after the three sheets below have been
        // hidden in this same call.
        navigator.handler.postDelayed(new ExpandSheetRunnable(navigator), delay);
        if (navigator.searchSheet.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            navigator.searchSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        }

        if (navigator.stationSheet.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            navigator.stationSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        }

        if (navigator.routeSheet.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            navigator.routeSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        }

        // Runs again on each resume because the stored heights may have changed while paused.
        updateLayoutHeights();
    }

    /**
     * Sets the list's bottom margin to the stored keyboard height so rows stay above the keyboard.
     * Negative heights are clamped, e.g. -10 becomes 0.
     */
    public final void applyKeyboardOffset() {
        AppLogger.debug(TAG, "keyboard notify setListKeyboardOffset");

        int height = searchViewModel.getKeyboardHeight().getValue();

        AppLogger.debug(TAG, "keyboard notify setListKeyboardOffset height [" + height + "]");

        if (height < 0) {
            height = 0;
        }

        AppLogger.debug(TAG, "Set keyboard height to " + height);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)searchList.getLayoutParams();
        layoutParams.bottomMargin = height;
        searchList.setLayoutParams(layoutParams);
    }

    public final void updateLayoutHeights() {
        // Returns early when there is no host to read resources from.
        if (isDetached()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        try {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) searchHeader.getLayoutParams();
            // Header height is status bar + search box + the vertical_margin dimension, read in
            // pixels.
            layoutParams.height = (int) (searchViewModel.getStatusBarHeight().getValue() + searchViewModel.getSearchBoxHeight().getValue() + getResources().getDimension(R.dimen.vertical_margin));
            searchHeader.setLayoutParams(layoutParams);
            // The close button and keyboard offset come after the header, which they sit inside.
            updateCloseButtonPosition();
            applyKeyboardOffset();
        } catch (Exception ignored) {}
    }
}
