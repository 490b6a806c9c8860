/*
 * Lets the user pick a place from a searchable list and store it as the home place, the work place
 * or a general shortcut, depending on the type passed in the fragment arguments. onCreateView
 * reads those arguments, gets the activity-scoped recents, route and shortcut view models plus a
 * fragment-scoped search view model, and wires the text field, list and swipe handling. Each text
 * edit runs filterList, and refreshList merges the stored recents with the filtered results into
 * the adapter. A tap on a row reaches onItemClick, which writes the choice through
 * ShortcutViewModel and pops the back stack. The countdown is locked in onCreateView and released
 * in onDestroy, so those two calls stay paired.
 */
package app.shortcuts;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.cluster.Poi;
import app.home.ui.HomeNavigator;
import app.journey.TransitNetwork;
import app.layout.Labeled;
import app.logging.AppLogger;
import app.recents.RecentsViewModel;
import app.recents.RouteViewModel;
import app.search.SearchAdapter;
import app.search.SearchViewModel;
import app.startup.Startup;
import kotlin.Pair;

import java.util.ArrayList;

import uk.co.mxdata.washingtonmetro.R;

public class ShortcutSearchFragment extends Fragment implements SearchAdapter.OnItemClickListener {
    public static final String TAG = ShortcutSearchFragment.class.getSimpleName();
    public RelativeLayout headerLayout;
    public TextInputEditText searchText;
    public TextInputLayout searchInputLayout;
    public RecyclerView searchList;
    public RecentsViewModel searchViewModel;
    public RouteViewModel stationViewModel;
    public SearchViewModel clusterViewModel;
    public ShortcutViewModel shortcutViewModel;
    public SearchAdapter resultsAdapter;
    /**
     * Kind of place being chosen. It stays NONE when no arguments are given, and NONE matches no
     * branch in onItemClick, so a tap then only dismisses the screen.
     */
    public ShortcutViewModel.ShortcutType searchType = ShortcutViewModel.ShortcutType.NONE;
    /**
     * Id of a general shortcut that the new pick replaces. It is removed only after the new one is
     * saved, and an empty string means the pick is added without removing anything.
     */
    public String existingCluster = "";

    /**
     * TextWatcher to filter the list when the user enters text into the search box
     */
    public final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

        @Override
        public void afterTextChanged(Editable editable) {
            // Runs on every edit, including deletions, so clearing the box re-filters with an
            // empty query.
            filterList();
        }
    };

    @Override
    public void onItemClick(Labeled drawable, boolean isClear) {
        // A null context means the fragment is no longer attached, so nothing is saved, but the
        // keyboard is still hidden and the back stack still popped below.
        if (getContext() != null) {
            AppLogger.debug(TAG, "onItemClick ["+drawable.getDescription()+"]");
            // Built once for the home and work branches. The SHORTCUT branch converts the row
            // again with the same factory.
            PlaceEntry shortcut = PlaceEntry.fromSource(drawable);
            // Hands the chosen row's description and title, along with the current cluster set, to
            // the recents view model before the shortcut is stored.
            searchViewModel.search(stationViewModel.getClusters().getValue(), drawable.getDescription(), drawable.getTitle());

            if (searchType == ShortcutViewModel.ShortcutType.HOME) {
                AppLogger.debug(TAG, "shortcut (home)");
                shortcutViewModel.updateHomeShortcut(shortcut);
                // Publishing the kind just chosen on the activity-scoped model lets other screens
                // sharing that model react after this one closes.
                shortcutViewModel.getSearchType().setValue(ShortcutViewModel.ShortcutType.HOME);
            }
            else if (searchType == ShortcutViewModel.ShortcutType.WORK) {
                AppLogger.debug(TAG, "shortcut (work)");
                shortcutViewModel.updateWorkShortcut(shortcut);
                shortcutViewModel.getSearchType().setValue(ShortcutViewModel.ShortcutType.WORK);
            }
            else if (searchType == ShortcutViewModel.ShortcutType.SHORTCUT) {
                AppLogger.debug(TAG, "add shortcut");
                shortcutViewModel.getSearchType().setValue(ShortcutViewModel.ShortcutType.SHORTCUT);
                // Saving before removing matters because removeShortcut reloads the map from
                // preferences. apply updates the in-memory preferences at once, so the reload
                // already contains the new entry.
                shortcutViewModel.saveShortcut(PlaceEntry.fromSource(drawable));

                if (existingCluster != null && existingCluster.length() > 0) {
                    AppLogger.debug(TAG, "remove existing shortcut");
                    shortcutViewModel.removeShortcut(existingCluster);
                }
            }
        }

        // dismiss UI
        hideKeyboard();
        ((HomeNavigator) Startup.instance.config).popBackStackSafely();
    }

    /**
     * Hides the on screen keyboard
     */
    public final void hideKeyboard() {
        try {
            // A null activity or view throws here, and the catch below absorbs it, so calling this
            // while detached does nothing.
            InputMethodManager im  = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (im != null) im.hideSoftInputFromWindow(getView().getRootView().getWindowToken(), 0);
            // Resets the shared keyboard height to 0 so other observers of the recents model stop
            // reserving space for the keyboard.
            searchViewModel.getKeyboardHeight().setValue(0);
        }
        catch (Exception exe) { exe.printStackTrace(); }
    }



    /**
     * Filters the list adapter based on the search text
     */
    public final void filterList() {
        AppLogger.debug(TAG, "filterList");
        // Keeps the adapter's query in step with the text given to the view model filter. The
        // filtered results arrive later through the observer on getFilteredList.
        resultsAdapter.query = searchText.getText().toString();
        clusterViewModel.filterList(searchText.getText().toString());
    }



    /**
     * Refreshes the list adapter
     */
    public final void refreshList() {
        ArrayList<Pair<String, String>> recents = searchViewModel.getRecents().getValue();

        // Until the cluster set has loaded, the adapter is left as it is, because recent clusters
        // could not be resolved.
        if (searchViewModel != null && stationViewModel.getClusters().getValue() != null) {
            ArrayList<Labeled> recentDrawables = new ArrayList<>();

            // add recents
            if (recents != null) {
                for (Pair<String, String> recent : recents) {
                    if (recent != null) {
                        // The second element of each recent tags its type. For example, ("A01",
                        // "cluster") is looked up in the cluster set and dropped if it is missing
                        // or inactive, ("A01", "poi") is looked up through the helper, and any
                        // other tag is skipped.
                        if ("cluster".equals(recent.getSecond())) {
                            TransitNetwork.Cluster cluster = stationViewModel.getClusters().getValue().findClusterById(recent.getFirst());
                            if (cluster != null && !cluster.inactive) {
                                recentDrawables.add(cluster);
                            }
                        } else if ("poi".equals(recent.getSecond())) {
                            Poi poi = stationViewModel.getHelper().findPoi(recent.getFirst());
                            if (poi != null) recentDrawables.add(poi);
                        }
                    }
                }
            }

            // apply to adapter
            if (resultsAdapter != null) resultsAdapter.setResults(recentDrawables, clusterViewModel.getFilteredList().getValue());
        }
    }



    /**
     * Pushes the header down by the status bar height stored in the recents model. Any failure,
     * such as a missing header or height, is swallowed and leaves the margin unchanged.
     */
    public final void updateHeaderMargin() {
        if (!isDetached() && getActivity() != null) {
            try {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
                layoutParams.topMargin = searchViewModel.getStatusBarHeight().getValue();
                headerLayout.setLayoutParams(layoutParams);
            }
            catch(Exception ex){}
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shortcuts_search_fragment, container, false);
        AppLogger.debug(TAG, "onCreateView");

        if (getArguments() != null) {
            Bundle args = this.getArguments();
            // If the Bundle lacks this key, the cast yields null, which onItemClick treats like
            // NONE.
            searchType = (ShortcutViewModel.ShortcutType) args.getSerializable("ARG_searchType");

            if (args.getString("ARG_existingCluster") != null) {
                existingCluster = args.getString("ARG_existingCluster");
            }
        }

        // Paired with interruptCountdown in onDestroy. Every screen created must therefore be
        // destroyed for the countdown to resume.
        CountdownLocker.lockNow();

        // prepare view models
        searchViewModel = new ViewModelProvider(getActivity(), ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication())).get(RecentsViewModel.class);
        // Scoped to the activity, so these models and their data are shared with the screens that
        // opened this one.
        stationViewModel = new ViewModelProvider(getActivity(), ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication())).get(RouteViewModel.class);
        // Scoped to this fragment, so the filter state is discarded with the screen.
        clusterViewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        shortcutViewModel = new ViewModelProvider(getActivity(), ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication())).get(ShortcutViewModel.class);
        // These observers receive this fragment and drive list updates when recents, filtered
        // results or the cluster list change.
        searchViewModel.getRecents().observe(this, new FavouriteListObserver(this));
        clusterViewModel.getFilteredList().observe(this, new PlacesListObserver(this));
        clusterViewModel.getClusterList().observe(this, new ListObserver(this));

        // close button
        ImageButton searchSubCloseButton = view.findViewById(R.id.shortcuts_search_sub_close_button);
        // The close button gets its own listener rather than onItemClick, so closing stores
        // nothing.
        searchSubCloseButton.setOnClickListener(new MarginResetClickListener(this));

        // search header
        headerLayout = view.findViewById(R.id.shortcuts_search_header);

        // search text
        searchText = view.findViewById(R.id.shortcuts_search_search_text);
        searchText.setHint(getString(R.string.search_places));
        // Focuses the search box as soon as the view is built, so typing can start without a tap.
        searchText.requestFocus();
        searchText.setOnFocusChangeListener(new SearchFocusListener(this));

        // set search text listener
        searchText.addTextChangedListener(textWatcher);

        // search input layout
        searchInputLayout = view.findViewById(R.id.shortcuts_search_search_input_layout);

        // list view
        searchList = view.findViewById(R.id.shortcuts_search_search_list);

        // Only the hint on the input layout changes per type. NONE keeps the default hint.
        if (searchType == ShortcutViewModel.ShortcutType.HOME) {
            searchInputLayout.setHint(getString(R.string.shortcut_search_choose_home));
        }
        else if (searchType == ShortcutViewModel.ShortcutType.WORK) {
            searchInputLayout.setHint(getString(R.string.shortcut_search_choose_work));
        }
        else if (searchType == ShortcutViewModel.ShortcutType.SHORTCUT) {
            searchInputLayout.setHint(getString(R.string.shortcut_search_choose_shortcut));
        }

        // decorate the list view
        RecyclerView.LayoutManager listLayoutManager = new LinearLayoutManager(getContext());
        searchList.setLayoutManager(listLayoutManager);
        // Uses the subclass below, whose empty getItemOffsets keeps rows from gaining the
        // divider's spacing.
        DividerItemDecoration dividerItemDecoration = new ListDividerDecoration(searchList.getContext(), ((LinearLayoutManager) listLayoutManager).getOrientation());
        searchList.addItemDecoration(dividerItemDecoration);

        resultsAdapter = new SearchAdapter(getContext());
        // Row taps arrive at onItemClick through this listener.
        resultsAdapter.itemListener = this;
		searchList.setAdapter(resultsAdapter);

        // Runs after the adapter is attached, so results produced by the load have an adapter to
        // land in.
        clusterViewModel.loadSearchList(stationViewModel, searchViewModel);

        // swipe to remove recent
        SwipeToDeleteCallback swipeToDeleteCallback = new SwipeToDeleteCallback(this, 0, ItemTouchHelper.RIGHT);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeToDeleteCallback);
        itemTouchHelper.attachToRecyclerView(searchList);

        // Waits for the first layout before setting the header margin. The listener removes itself
        // after one run, and onResume applies the margin again later.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateHeaderMargin();
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        return view;
    }

    /**
     * Unlocks the countdown when the fragment is destroyed
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.debug(CountdownLocker.TAG, "unlockNow");
        // Undoes lockNow from onCreateView. The follow-up task runs only when CountdownLocker has
        // a handler.
        CountdownLocker.interruptCountdown();
        Handler handler = CountdownLocker.handler;
        if (handler != null) {
            handler.post(DisableFeatureTask.INSTANCE);
        }
    }

    /**
     * Updates the header margin
     */
    @Override
    public void onResume() {
        super.onResume();
        updateHeaderMargin();
    }

    /**
     * Keeps the divider drawing of DividerItemDecoration but reports no item offsets, leaving
     * outRect untouched so rows do not shift. It is an inner class and so keeps a reference to the
     * fragment.
     */
    public class ListDividerDecoration extends DividerItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) { }

        public ListDividerDecoration(Context context, int orientation) {
            super(context, orientation);
        }
    }
}
