/*
 * Runs the left side drawer that holds the home and work shortcuts, the other saved shortcuts and
 * a horizontal list of remote maps. When the drawer opens, it registers for download callbacks,
 * reloads the shortcuts, switches the status bar to dark icons and logs counts of shortcuts and
 * maps. When the drawer closes, it restores the earlier icon style, clears every download
 * listener, leaves edit mode and drops the selected map. A finished download opens its PDF only if
 * it is the map the user selected, and a failed one alerts only while the drawer is open. All
 * three view models are scoped to the activity, so edit state and shortcuts are shared beyond this
 * fragment.
 */
package app.shortcuts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.transition.AutoTransition;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvovio.analytics.AnalyticsManager;

import app.core.AppUtils;
import app.home.ui.HomeNavigator;
import app.journey.TransitNetwork;
import app.logging.AppLogger;
import app.layout.ViewLayout.Anchor;
import app.layout.ViewLayout.Side;
import app.layout.ViewLayout.SwipeListener;
import app.recents.RecentsViewModel;
import app.recents.RouteViewModel;
import app.startup.Startup;

import app.config.EventBus;

import java.util.HashSet;

import uk.co.mxdata.washingtonmetro.R;

/**
 * Side drawer showing the home and work shortcuts, the saved place shortcuts and the
 * list of downloadable remote maps.
 */
public class ShortcutsFragment extends Fragment implements SwipeListener, ShortcutAdapter.ShortcutActionListener, RemoteMapsAdapter.MapSelectionListener, RemoteMapCache.RemoteMapListener {

    public static final String TAG = ShortcutsFragment.class.getSimpleName();
    public RelativeLayout headerLayout;
    public RelativeLayout remoteMapsLayout;

    /**
     * Time in milliseconds of the last accepted openStation call, used to drop repeated opens
     * within one second.
     */
    public long lastOpenTime = 0;
    /**
     * Icon style captured when the drawer opens, so onSideClosed can put it back.
     */
    public boolean wasLightStatusBar = false;

    public RecyclerView shortcutsList;
    public TextView mapsTitle;

    public ShortcutAdapter shortcutAdapter;
    public RemoteMapsAdapter mapsAdapter;
    public Handler handler;
    /**
     * Map compared against each download callback by downloadUrl; it is set to null when the
     * drawer closes, and then no callback opens a PDF or shows an alert.
     */
    public RemoteMap selectedMap;
    public RecentsViewModel mapViewModel;
    public TextView editButton;
    public ShortcutViewModel shortcutsViewModel;
    public RouteViewModel stationViewModel;

    /**
     * Logs the success, then asks the adapter for the map that owns this file and resets it. The
     * PDF opens automatically only when the adapter finds the map and the file equals the selected
     * map's URL, so other downloads that finish open nothing.
     */
    @Override
    public void onMapDownloadSuccess(String file, String fileName) {
        AppLogger.debug(TAG, "onMapDownloadSuccess: " + file);

        RemoteMap map = null;

        AppLogger.debug(TAG, "success file [" + fileName + "] expected [" + (selectedMap != null ? selectedMap.downloadUrl : "null") + "] pdf[" + file + "]");

        Bundle params = new Bundle();
        params.putBoolean("successful", true);
        AnalyticsManager.getInstance().logEventToFirebase("Shortcuts_Maps_Download", params);

        map = mapsAdapter.findAndResetMap(file);

        if (map != null && selectedMap != null && selectedMap.downloadUrl.equals(file)) {
            AppLogger.debug(TAG, "onMapDownloadSuccess open [" + map.downloadUrl + "]");
            openMapPdf(map.title, file, map.analyticsParameterValue, true);
        }
    }

    /**
     * The alert needs four things: an attached activity, a selected map whose URL matches the
     * file, and an open left drawer. Otherwise the failure is only logged, so a download that
     * fails after the drawer closes shows no dialog.
     */
    @Override
    public void onMapDownloadFailed(String file) {
        AppLogger.debug(TAG, "onMapDownloadFailed: " + file);

        AppLogger.debug(TAG, "failure file [" + file + "] expected [" + (selectedMap != null ? selectedMap.downloadUrl : "null") + "] pdf [" + file + "]");
        RemoteMap map = null;

        Bundle params = new Bundle();
        params.putBoolean("successful", false);
        AnalyticsManager.getInstance().logEventToFirebase("Shortcuts_Maps_Download", params);

        map = mapsAdapter.findAndResetMap(file);
        if (getActivity() != null && selectedMap != null && selectedMap.downloadUrl.equals(file) && ((HomeNavigator) Startup.instance.config).isLeftDrawerOpen()) {
            AppLogger.debug(TAG, "onMapDownloadFailed alert [" + file + "]");
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.remote_map_failed_title)
                    .setMessage(R.string.remote_map_failed_text)
                    .setNegativeButton(android.R.string.ok, null)
                    .show();
        } else {
            AppLogger.debug(TAG, "skipping alerting user of failed download");
        }
    }

    /**
     * Only the left side is handled; any other side is ignored.
     */
    @Override
    public void onSideClosed(Side side) {
        AppLogger.debug(TAG, "onDrawerClosed");

        if (side == Side.LEFT) {
            if (wasLightStatusBar) {
                AppUtils.switchToLightStatusIcons(getActivity().getWindow());
            } else {
                AppUtils.switchToDarkStatusIcons(getActivity().getWindow());
            }

            // Clears the whole listener list of the shared cache, not only this fragment. After
            // this, no download callback arrives until the drawer opens or the fragment resumes.
            RemoteMapCache.getInstance().listeners.clear();
            // A reopened drawer therefore always starts in normal mode, whatever state it was
            // closed in.
            shortcutsViewModel.getIsEditing().setValue(false);
            selectedMap = null;
        }
    }

    @Override
    public void onSideOpened(Side side) {
        AppLogger.debug(TAG, "onDrawerOpened");

        if (side == Side.LEFT) {
            // Read before forcing dark icons; reversing the order would always record the dark
            // style.
            wasLightStatusBar = AppUtils.isLightStatusBar(getActivity().getWindow());
            getResources();
            AppUtils.switchToDarkStatusIcons(getActivity().getWindow());

            RemoteMapCache mapCache = RemoteMapCache.getInstance();
            // The check keeps a single registration, because onResume may already have added this
            // fragment.
            if (!mapCache.listeners.contains(this)) {
                mapCache.listeners.add(this);
            }

            shortcutAdapter.loadShortcutList();
            mapsTitle.setText(ExtraMapsInfo.getTitle());

            Bundle homeWorkParams = new Bundle();
            homeWorkParams.putBoolean("home_is_set", shortcutsViewModel.getHomeShortcut().getValue() != null);
            homeWorkParams.putBoolean("work_is_set", shortcutsViewModel.getWorkShortcut().getValue() != null);
            // Needs the shortcuts map LiveData to hold a value; a null value would throw here.
            homeWorkParams.putInt("total_number_of_shortcuts", shortcutsViewModel.getShortcutsMap().getValue().size());
            AnalyticsManager.getInstance().logEventToFirebase("Shortcuts_Shortcuts", homeWorkParams);


            Bundle mapsParams = new Bundle();
            mapsParams.putInt("total_number_of_maps", mapsAdapter.getItemCount());
            // Counts the maps downloaded as the size of the string set stored under map_array in
            // the remote_maps preferences. If that key is absent, the count is 0.
            mapsParams.putInt("maps_downloaded", getContext().getSharedPreferences("remote_maps", Context.MODE_PRIVATE).getStringSet("map_array", new HashSet<>()).size());
            AnalyticsManager.getInstance().logEventToFirebase("Shortcuts_Maps", mapsParams);


            if (shortcutsList != null) {
                shortcutsList.smoothScrollToPosition(0);
            }
            // If the adapter is still empty, another load request is posted on the event bus;
            // otherwise the existing items are just rebound.
            if (mapsAdapter != null) {
                if (mapsAdapter.getItemCount() == 0) {
                    EventBus.getInstance().post(new RemoteMapsLoader(mapsAdapter));
                } else {
                    mapsAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Scans the current network's cluster names for an exact match on the place code; for example,
     * code A01 among A01 and B02 opens the place. With no match, a short toast naming the place is
     * shown instead. Needs the clusters LiveData to hold a network.
     */
    public final void selectStation(PlaceEntry station) {
        TransitNetwork network = stationViewModel.getClusters().getValue();
        boolean contains = false;
        for (String code : network.getClusterNames()) {
            if (station.code.equals(code)) {
                contains = true;
                break;
            }
        }
        if (contains) {
            openStation(station);
        } else {
            Toast.makeText(getContext(), getString(R.string.cluster_unavailable, station.name), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resets edit mode before closing the drawer and logs the exit as a button interaction.
     */
    public final void exitEditMode() {
        shortcutsViewModel.getIsEditing().setValue(false);
        ((HomeNavigator) Startup.instance.config).closeLeftDrawer();
        AnalyticsManager.getInstance().logEventToFirebase("Shortcuts_Exit", "interaction", "button");
    }

    /**
     * In edit mode, a tap always opens the shortcut search for that type. Outside edit mode, it
     * opens the search only when no place is saved, and otherwise selects the saved place. Every
     * branch logs whether the shortcut was set, and any type other than HOME is treated as work.
     * Needs isEditing to hold a value, because it is unboxed here.
     */
    public void onShortcutTapped(ShortcutViewModel.ShortcutType shortcutType) {
        if (shortcutsViewModel.getIsEditing().getValue()) {
            Bundle bundle = new Bundle();
            if (shortcutType == ShortcutViewModel.ShortcutType.HOME) {
                bundle.putBoolean("is_set", shortcutsViewModel.getHomeShortcut().getValue() != null);
                AnalyticsManager.getInstance().logEventToFirebase("Shortcuts_Shortcuts_Edit_Home", bundle);
            } else {
                bundle.putBoolean("is_set", shortcutsViewModel.getWorkShortcut().getValue() != null);
                AnalyticsManager.getInstance().logEventToFirebase("Shortcuts_Shortcuts_Edit_Work", bundle);
            }
            Bundle params = new Bundle();
            // The search screen receives the shortcut type as a serializable argument under
            // ARG_searchType.
            params.putSerializable("ARG_searchType", shortcutType);

            ((HomeNavigator) Startup.instance.config).showShortcutSearch(params);
        } else {
            MutableLiveData<PlaceEntry> shortcutData = shortcutType == ShortcutViewModel.ShortcutType.HOME ? shortcutsViewModel.getHomeShortcut() : shortcutsViewModel.getWorkShortcut();
            PlaceEntry shortcutValue = shortcutData.getValue();
            Bundle bundle = new Bundle();
            if (shortcutType == ShortcutViewModel.ShortcutType.HOME) {
                bundle.putBoolean("is_set", shortcutsViewModel.getHomeShortcut().getValue() != null);
                AnalyticsManager.getInstance().logEventToFirebase("Shortcuts_Shortcuts_Home", bundle);
            } else {
                bundle.putBoolean("is_set", shortcutsViewModel.getWorkShortcut().getValue() != null);
                AnalyticsManager.getInstance().logEventToFirebase("Shortcuts_Shortcuts_Work", bundle);
            }
            if (shortcutValue == null) {
                Bundle params = new Bundle();
                params.putSerializable("ARG_searchType", shortcutType);
                ((HomeNavigator) Startup.instance.config).showShortcutSearch(params);
            } else {
                selectStation(shortcutValue);
            }
        }
    }

    public void clearShortcut(ShortcutViewModel.ShortcutType shortcutType) {
        if (shortcutType == ShortcutViewModel.ShortcutType.HOME) {
            // Passing null to the view model clears that shortcut.
            shortcutsViewModel.updateHomeShortcut(null);
        } else {
            shortcutsViewModel.updateWorkShortcut(null);
        }
        // Only the first row is redrawn, and only when the list has rows, so notifyItemChanged is
        // never called on an empty adapter.
        if (shortcutAdapter.getItemCount() > 0) {
            shortcutAdapter.notifyItemChanged(0);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppLogger.debug(TAG, "onCreate");
        // The registrar runnable holding this fragment runs only once startup reports ready.
        Startup.runWhenReady(new FavouriteRegistrar(this));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.shortcuts_fragment, container, false);
        AppLogger.debug(TAG, "onCreateView");

        // The handler is bound to the looper of the thread calling onCreateView and is used to
        // delay opening a place.
        handler = new Handler();

        // Each view model comes from the activity's provider, so every fragment of that activity
        // gets the same instances.
        mapViewModel = new ViewModelProvider(getActivity(), ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication())).get(RecentsViewModel.class);
        stationViewModel = new ViewModelProvider(getActivity(), ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication())).get(RouteViewModel.class);
        shortcutsViewModel = new ViewModelProvider(getActivity(), ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication())).get(ShortcutViewModel.class);

        // These observers follow the fragment lifecycle rather than the view lifecycle; any change
        // to the cluster data reloads the shortcut list.
        stationViewModel.getClusters().observe(this, new ShortcutsObserver(this));
        shortcutsViewModel.getIsEditing().observe(this, new MapsChangeObserver(this));
        shortcutsViewModel.getSearchType().observe(this, new TargetChangeObserver(this));

        editButton = root.findViewById(R.id.shortcuts_edit_button);
        editButton.setOnClickListener(new EditToggleClickListener(this));
        headerLayout = root.findViewById(R.id.shortcuts_header_view);

        remoteMapsLayout = root.findViewById(R.id.remote_maps_list_view);

        FloatingActionButton backButton = root.findViewById(R.id.shortcuts_back_image_button);
        backButton.setOnClickListener(new RefreshClickListener(this));

        shortcutsList = root.findViewById(R.id.shortcuts_list_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        shortcutsList.setLayoutManager(linearLayoutManager);

        shortcutAdapter = new ShortcutAdapter(getActivity(), shortcutsViewModel, stationViewModel, this);
        shortcutsList.setAdapter(shortcutAdapter);

        shortcutsViewModel.getShortcutsMap().observe(this, new MapsUpdateObserver(this));


        mapsTitle = root.findViewById(R.id.shortcuts_maps_title);

        RecyclerView remoteMapsList = root.findViewById(R.id.shortcuts_maps_recycler_view);
        LinearLayoutManager mapsLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        remoteMapsList.setLayoutManager(mapsLayoutManager);
        mapsAdapter = new RemoteMapsAdapter(getActivity(), this);
        remoteMapsList.setAdapter(mapsAdapter);
        remoteMapsList.setOnTouchListener(NoOpTouchListener.INSTANCE);
        // Maps are requested once at view creation; onSideOpened asks again only if the adapter is
        // still empty.
        EventBus.getInstance().post(new RemoteMapsLoader(mapsAdapter));

        if (getActivity() != null && isAdded()) {
            // The header is moved below the status bar only when both heights are known. The top
            // margin is the status bar height plus vertical_half_margin, for example 24 + 8 = 32
            // px, and the bottom margin is 0.
            if (mapViewModel.getStatusBarHeight().getValue() != null && mapViewModel.getSearchBoxHeight().getValue() != null) {
                RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();

                AppLogger.debug(TAG, "back height = " + headerLayout.getHeight());
                backParams.setMargins(backParams.getMarginStart(),
                                        ((int) mapViewModel.getStatusBarHeight().getValue()) +
                                        getResources().getDimensionPixelSize(R.dimen.vertical_half_margin),
                                backParams.getMarginEnd(), 0);
                headerLayout.setLayoutParams(backParams);
            }
        }

        // Needs isEditing to hold a value; in edit mode, the maps section starts hidden and
        // shifted down by its own height.
        if (shortcutsViewModel.getIsEditing().getValue()) {
            remoteMapsLayout.setVisibility(View.GONE);
            remoteMapsLayout.setTranslationY(remoteMapsLayout.getHeight());
        }

        return root;
    }

    /**
     * Unregisters while paused, so no download callback reaches this fragment; onResume adds it
     * back.
     */
    @Override
    public void onPause() {
        super.onPause();
        RemoteMapCache.getInstance().listeners.remove(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        RemoteMapCache mapCache = RemoteMapCache.getInstance();
        if (!mapCache.listeners.contains(this)) {
            mapCache.listeners.add(this);
        }
        mapsTitle.setText(ExtraMapsInfo.getTitle());
    }


    public void openStation(PlaceEntry station) {
        AppLogger.debug(TAG, "openAsToStation");
        // Calls less than 1000 ms apart are dropped; for example, calls at t=0 and t=600 ms open
        // only once. The timestamp is set before the null check, so a null station still starts a
        // new one-second window.
        if (System.currentTimeMillis() - lastOpenTime < 1000) {
            AppLogger.debug(TAG, "openAsToStation blocking attempt as too many too quickly");
            return;
        }
        lastOpenTime = System.currentTimeMillis();
        if (station != null) {
            // The selection is reset first, and the place is applied 100 ms later on the handler.
            stationViewModel.resetSelection();
            handler.postDelayed(new PlaceSelectRunnable(this, station), 100);
        }
    }

    /**
     * Packs the title, PDF URL and analytics name as arguments and logs the open with the map name
     * and whether it was automatic. It then commits a new RemoteMapFragment anchored to the left,
     * with slide-up enter and slide-down pop animations.
     */
    public final void openMapPdf(String title, String url, String analytic, boolean isAuto) {
        Bundle bundle = new Bundle();
        bundle.putString("ARGTitle", title);
        bundle.putString("ARG_PdfUrl", url);
        bundle.putString("ARGAnalytic", analytic);

        Bundle params = new Bundle();
        params.putString("map_name", analytic);
        params.putBoolean("auto_open", isAuto);

        AnalyticsManager.getInstance().logEventToFirebase("Shortcuts_Maps_Map_Open", params);
        HomeNavigator navigator = (HomeNavigator) Startup.instance.config;
        Fragment fragment = new RemoteMapFragment();
        fragment.setSharedElementEnterTransition(new AutoTransition());
        fragment.setSharedElementReturnTransition(new AutoTransition());
        fragment.setArguments(bundle);
        navigator.commitFragment(fragment, Anchor.LEFT, "remotePdf", R.anim.slide_in_up, R.anim.fade_out, R.anim.fade_in,
                R.anim.slide_out_down, null, null);
    }
}
