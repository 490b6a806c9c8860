/*
 * Holds screen-wide UI state as LiveData fields that are created on first use, and manages the
 * list of recently used stations. Each getter creates its LiveData with an initial value on its
 * first call and returns that same instance afterwards, so every observer and writer that goes
 * through the getter shares one object. Recent stations are kept as a JSON array through
 * RecentStationStore. getRecents starts a background load, addRecent rewrites the stored array on
 * the calling thread and posts the result, and deleteRecent and search hand their work to
 * background tasks. Ad readiness comes either from AdManager's configured flag or from registering
 * this view model as AdManager's listener.
 */
package app.recents;

import android.app.Application;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.melvovio.isubway.advertising.AdManager;

import app.interaction.InteractionHandler;
import app.journey.TransitNetwork;
import app.logging.AppLogger;
import app.recents.RecentsViewModel.LookupState;
import app.recents.RecentsViewModel.RecentAction;
import h.j.e.recents.RecentStationStore;
import kotlin.Pair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AdManager.AdListener so that getAdReady can register this instance as the listener
 * while ads are not yet configured.
 */
@SuppressWarnings("unused")
public class RecentsViewModel extends AndroidViewModel implements AdManager.AdListener {

    public static final String TAG = "j";

    /**
     * Created in the constructor, so unlike the LiveData fields it is set from the start; isReady
     * asks it whether its job has finished.
     */
    public InteractionHandler adLoader;

    /**
     * Only adLoader is assigned here; every LiveData field stays null until its getter is first
     * called.
     */
    public RecentsViewModel(@NonNull Application application) {
        super(application);

        adLoader = new InteractionHandler();
    }

    /**
     * Like every LiveData field below, this is public but starts null, so code that reads the
     * field directly before its getter has run gets null instead of a LiveData.
     */
    public MutableLiveData<Boolean> adReady;

    public MutableLiveData<String> searchText;
    public MutableLiveData<Integer> routeSheetTop;
    public MutableLiveData<Integer> searchBoxHeight;
    public MutableLiveData<Integer> searchSheetState;
    public MutableLiveData<Float> scaleFactor;
    public MutableLiveData<Integer> stationHalfHeight;
    public MutableLiveData<Integer> listSize;
    public MutableLiveData<Float> stationSheetOffset;
    public MutableLiveData<Integer> stationSheetState;
    public MutableLiveData<Integer> stationSheetTop;
    public MutableLiveData<Integer> statusBarHeight;
    public MutableLiveData<Integer> stepThroughPeekHeight;
    public MutableLiveData<Float> stepThroughSheetOffset;
    public MutableLiveData<Integer> stepThroughSheetState;
    public MutableLiveData<Integer> stepThroughSheetTop;
    public MutableLiveData<Integer> subscriptionUpsellHeight;
    public MutableLiveData<Boolean> topMap;
    public MutableLiveData<String> lastGeoStation;
    public MutableLiveData<String> lastSvgStation;
    public MutableLiveData<RecentAction> lastAction;
    public MutableLiveData<Boolean> mapDebugMode;
    public MutableLiveData<Integer> navBarBaseHeight;
    public MutableLiveData<Integer> navBarHeight;
    public MutableLiveData<String> nearestCluster;
    public MutableLiveData<Boolean> onboardingTrigger;
    public MutableLiveData<Integer> previousMapState;
    /**
     * Filled from RecentStationStore.getRecentStations; its first getter call also queues a
     * background load task.
     */
    public MutableLiveData<ArrayList<Pair<String, String>>> recents;

    public MutableLiveData<Boolean> updateAvailable;
    public MutableLiveData<Integer> routeSheetState;
    public MutableLiveData<Integer> scrollPosition;
    public MutableLiveData<JSONObject> activeRouteLeg;
    public MutableLiveData<Integer> rowCount;
    public MutableLiveData<LookupState> lookupState;
    public MutableLiveData<Integer> stopCount;
    public MutableLiveData<Integer> adHeight;
    public MutableLiveData<Integer> keyboardHeight;
    public MutableLiveData<Float> threshold;
    public MutableLiveData<String> activeFragment;
    public MutableLiveData<Integer> routePeekHeight;
    public MutableLiveData<Float> routeSheetOffset;
    public MutableLiveData<Integer> stationPeekHeight;
    public MutableLiveData<String> lastQuery;
    public MutableLiveData<Integer> routeHalfHeight;
    public MutableLiveData<String> topmostAbout;
    /** Number of steps in the step-by-step guide being shown. */
    public MutableLiveData<Integer> stepCount;

    /**
     * On the first call the field is created holding 0 and stored, so later calls return the same
     * instance; most getters below follow this pattern with their own initial value.
     */
    public MutableLiveData<Integer> getRouteSheetTop() {
        if (routeSheetTop == null) {
            routeSheetTop = new MutableLiveData<>(0);
        }
        return routeSheetTop;
    }

    public MutableLiveData<Integer> getSearchBoxHeight() {
        if (searchBoxHeight == null) {
            searchBoxHeight = new MutableLiveData<>(0);
        }
        return searchBoxHeight;
    }

    public MutableLiveData<Integer> getSearchSheetState() {
        if (searchSheetState == null) {
            // Starts at 5, as do the station, step-through and route sheet states.
            searchSheetState = new MutableLiveData<>(5);
        }
        return searchSheetState;
    }

    public MutableLiveData<String> getSearchText() {
        if (searchText == null) {
            // Created with no value, so getValue returns null until something is set; the other
            // String getters behave the same way.
            searchText = new MutableLiveData<>();
        }
        return searchText;
    }

    public MutableLiveData<Float> getScaleFactor() {
        if (scaleFactor == null) {
            scaleFactor = new MutableLiveData<>();
            // setValue, unlike passing the value to the constructor as the other getters do, must
            // run on the main thread, so the first call to this getter has to come from it; later
            // calls skip this line.
            scaleFactor.setValue(.4f);
        }
        return scaleFactor;
    }

    public MutableLiveData<Integer> getStationHalfHeight() {
        if (stationHalfHeight == null) {
            stationHalfHeight = new MutableLiveData<>(0);
        }
        return stationHalfHeight;
    }

    public MutableLiveData<Integer> getStationPeekHeight() {
        if (stationPeekHeight == null) {
            stationPeekHeight = new MutableLiveData<>(0);
        }
        return stationPeekHeight;
    }

    public MutableLiveData<Float> getStationSheetOffset() {
        if (stationSheetOffset == null) {
            stationSheetOffset = new MutableLiveData<>(0f);
        }
        return stationSheetOffset;
    }

    public MutableLiveData<Integer> getStationSheetState() {
        if (stationSheetState == null) {
            stationSheetState = new MutableLiveData<>(5);
        }
        return stationSheetState;
    }

    public MutableLiveData<Integer> getStationSheetTop() {
        if (stationSheetTop == null) {
            stationSheetTop = new MutableLiveData<>(0);
        }
        return stationSheetTop;
    }

    public MutableLiveData<Integer> getStatusBarHeight() {
        if (statusBarHeight == null) {
            statusBarHeight = new MutableLiveData<>(0);
        }
        return statusBarHeight;
    }

    public MutableLiveData<Integer> getStepThroughPeekHeight() {
        if (stepThroughPeekHeight == null) {
            stepThroughPeekHeight = new MutableLiveData<>(0);
        }
        return stepThroughPeekHeight;
    }

    public MutableLiveData<Float> getStepThroughSheetOffset() {
        if (stepThroughSheetOffset == null) {
            stepThroughSheetOffset = new MutableLiveData<>(0f);
        }
        return stepThroughSheetOffset;
    }

    public MutableLiveData<Integer> getStepThroughSheetState() {
        if (stepThroughSheetState == null) {
            stepThroughSheetState = new MutableLiveData<>(5);
        }
        return stepThroughSheetState;
    }

    public MutableLiveData<Integer> getStepThroughSheetTop() {
        if (stepThroughSheetTop == null) {
            stepThroughSheetTop = new MutableLiveData<>(0);
        }
        return stepThroughSheetTop;
    }

    public MutableLiveData<Integer> getSubscriptionUpsellHeight() {
        if (subscriptionUpsellHeight == null) {
            subscriptionUpsellHeight = new MutableLiveData<>(0);
        }
        return subscriptionUpsellHeight;
    }

    public MutableLiveData<Boolean> getTopMap() {
        if (topMap == null) {
            topMap = new MutableLiveData<>(false);
        }
        return topMap;
    }

    public MutableLiveData<String> getLastGeoStation() {
        if (lastGeoStation == null) {
            lastGeoStation = new MutableLiveData<>();
        }
        return lastGeoStation;
    }

    public MutableLiveData<String> getLastSvgStation() {
        if (lastSvgStation == null) {
            lastSvgStation = new MutableLiveData<>();
        }
        return lastSvgStation;
    }

    public MutableLiveData<RecentAction> getLastAction() {
        if (lastAction == null) {
            // Starts as UNDEFINED rather than null, so observers always receive a constant.
            lastAction = new MutableLiveData<>(RecentAction.UNDEFINED);
        }
        return lastAction;
    }

    public MutableLiveData<Boolean> getMapDebugMode() {
        if (mapDebugMode == null) {
            mapDebugMode = new MutableLiveData<>(false);
        }
        return mapDebugMode;
    }

    public MutableLiveData<Integer> getNavBarBaseHeight() {
        if (navBarBaseHeight == null) {
            navBarBaseHeight = new MutableLiveData<>(0);
        }
        return navBarBaseHeight;
    }

    public MutableLiveData<Integer> getNavBarHeight() {
        if (navBarHeight == null) {
            navBarHeight = new MutableLiveData<>(0);
        }
        return navBarHeight;
    }

    public MutableLiveData<String> getNearestCluster() {
        if (nearestCluster == null) {
            nearestCluster = new MutableLiveData<>();
        }
        return nearestCluster;
    }

    public MutableLiveData<Boolean> getOnboardingTrigger() {
        if (onboardingTrigger == null) {
            onboardingTrigger = new MutableLiveData<>(false);
        }
        return onboardingTrigger;
    }

    public MutableLiveData<Integer> getPreviousMapState() {
        if (previousMapState == null) {
            previousMapState = new MutableLiveData<>(0);
        }
        return previousMapState;
    }

    public MutableLiveData<ArrayList<Pair<String, String>>> getRecents() {
        if (recents == null) {
            // The list starts empty, so observers see an empty list until something replaces it.
            recents = new MutableLiveData<>(new ArrayList<>());
            // AsyncTask.execute runs tasks one at a time on AsyncTask's serial executor, so this
            // load and the tasks queued by search and deleteRecent run in the order they were
            // submitted; the load is queued only on the first call.
            AsyncTask.execute(new LoadSavedTask(this));
        }
        return recents;
    }

    public MutableLiveData<Float> getThreshold() {
        if (threshold == null) {
            // Defaults to 0.4, the same value getScaleFactor sets.
            threshold = new MutableLiveData<>(.4f);
        }
        return threshold;
    }

    public MutableLiveData<Integer> getRouteHalfHeight() {
        if (routeHalfHeight == null) {
            routeHalfHeight = new MutableLiveData<>(0);
        }
        return routeHalfHeight;
    }

    public MutableLiveData<Integer> getRoutePeekHeight() {
        if (routePeekHeight == null) {
            routePeekHeight = new MutableLiveData<>(0);
        }
        return routePeekHeight;
    }

    public MutableLiveData<Float> getRouteSheetOffset() {
        if (routeSheetOffset == null) {
            routeSheetOffset = new MutableLiveData<>(0f);
        }
        return routeSheetOffset;
    }

    public MutableLiveData<Integer> getRouteSheetState() {
        if (routeSheetState == null) {
            routeSheetState = new MutableLiveData<>(5);
        }
        return routeSheetState;
    }

    public MutableLiveData<String> getLastQuery() {
        if (lastQuery == null) {
            lastQuery = new MutableLiveData<>();
        }
        return lastQuery;
    }

    public MutableLiveData<Boolean> getUpdateAvailable() {
        if (updateAvailable == null) {
            updateAvailable = new MutableLiveData<>(false);
        }
        return updateAvailable;
    }

    public MutableLiveData<LookupState> getLookupState() {
        if (lookupState == null) {
            // Starts as UNKNOWN; no other constant is assigned within this class.
            lookupState = new MutableLiveData<>(LookupState.UNKNOWN);
        }
        return lookupState;
    }

    public void search(TransitNetwork network, String query, String type) {
        // Returns at once; the task receives this view model with the network, query and type and
        // runs after any task already queued on the serial executor.
        AsyncTask.execute(new InitLocationTask(this, network, query, type));
    }

    public void deleteRecent(String station_id) {
        // Queued on the same serial executor, so a removal requested after the first getRecents
        // call runs after that initial load task.
        AsyncTask.execute(new RemoveSavedTask(this, station_id));
    }

    /**
     * Unlike deleteRecent, this does the whole read, modify and write on the calling thread; a
     * null id does nothing and posts nothing.
     */
    public final void addRecent(String station_id, String type) {
        if (station_id != null) {
            RecentStationStore store = RecentStationStore.getInstance();
            Application application = getApplication();
            AppLogger.debug(RecentStationStore.TAG, "add = " + station_id);
            try {
                // The loaded array is edited in place and then written back whole by
                // saveJsonArray.
                JSONArray recentsArray = store.loadJsonArray(application);
                store.removeStation(recentsArray, station_id);
                // shift every entry one place down so the new one goes first
                for (int index = recentsArray.length(); index > 0; index--) {
                    // On a JSONArray, put at index length appends, so the first step grows the
                    // array by one: [A,B,C] becomes [A,B,C,C], then [A,B,B,C], then [A,A,B,C],
                    // leaving slot 0 to be overwritten.
                    recentsArray.put(index, recentsArray.get(index - 1));
                }
                JSONObject entry = new JSONObject();
                entry.put("id", station_id);
                entry.put("type", type);
                // Overwrites the duplicate left in slot 0, giving [N,A,B,C]; each entry holds the
                // id and the type passed in.
                recentsArray.put(0, entry);
                // keep only the five newest entries
                while (recentsArray.length() > 5) {
                    AppLogger.debug(RecentStationStore.TAG, "trim item [" + recentsArray.optString(5) + "]");
                    // If five entries remained after removeStation, the shift makes six and a
                    // single pass drops the last one.
                    recentsArray.remove(5);
                }
                store.saveJsonArray(application, recentsArray);
                // The array is reloaded after saving only to log what the store now holds.
                AppLogger.debug(RecentStationStore.TAG, "saved = " + store.loadJsonArray(application).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // postValue rather than setValue lets this run off the main thread; calling getRecents
            // here also queues the background load if the list had not been created yet.
            getRecents().postValue(RecentStationStore.getInstance().getRecentStations(getApplication()));
        }
    }

    public boolean isReady() {
        // Depends only on adLoader and not on adReady, so the two can disagree.
        return adLoader.isJobFinished();
    }

    public MutableLiveData<String> getActiveFragment() {
        if (activeFragment == null) {
            activeFragment = new MutableLiveData<>();
        }
        return activeFragment;
    }

    public MutableLiveData<Integer> getScrollPosition() {
        if (scrollPosition == null) {
            scrollPosition = new MutableLiveData<>(0);
        }
        return scrollPosition;
    }

    public MutableLiveData<JSONObject> getActiveRouteLeg() {
        if (activeRouteLeg == null) {
            // Starts as an empty JSONObject, so readers get an object, not null, before any leg is
            // set.
            activeRouteLeg = new MutableLiveData<>(new JSONObject());
        }
        return activeRouteLeg;
    }

    public MutableLiveData<Integer> getRowCount() {
        if (rowCount == null) {
            rowCount = new MutableLiveData<>(0);
        }
        return rowCount;
    }

    public MutableLiveData<Integer> getAdHeight() {
        if (adHeight == null) {
            adHeight = new MutableLiveData<>(0);
        }
        return adHeight;
    }

    public MutableLiveData<Boolean> getAdReady() {
        if (adReady == null) {
            adReady = new MutableLiveData<>(false);
            // When ads are already configured, setValue marks them ready at once, which, like
            // getScaleFactor, requires this first call to be on the main thread.
            if (AdManager.adsConfigured) {
                adReady.setValue(true);
            } else {
                AppLogger.debug(AdManager.TAG, "listenForReady");
                // Otherwise this view model is stored in AdManager's static listener field,
                // replacing any listener held there, and adReady stays false until it is set
                // elsewhere.
                AdManager.adListener = this;
            }
        }
        return adReady;
    }

    public MutableLiveData<Integer> getStopCount() {
        if (stopCount == null) {
            stopCount = new MutableLiveData<>(0);
        }
        return stopCount;
    }

    public MutableLiveData<Integer> getKeyboardHeight() {
        if (keyboardHeight == null) {
            keyboardHeight = new MutableLiveData<>(0);
        }
        return keyboardHeight;
    }

    /** The analytics id of the topmost About screen (the drawer's main page or the web page over it). */
    public MutableLiveData<String> getTopmostAbout() {
        if (topmostAbout == null) {
            topmostAbout = new MutableLiveData<>();
        }
        return topmostAbout;
    }

    /**
     * Values for lookupState; only UNKNOWN is used inside this class, as the initial value.
     */
    public enum LookupState {
        UNKNOWN,
        FIND_USER,
        DISABLED,
        FOUND,
        DEEP_LINK,
        FAILED,
    }

    /**
     * Values for lastAction; only UNDEFINED is used inside this class, as the initial value.
     */
    public enum RecentAction {
        ACTION_CLEAR,
        ACTION_SELECT,
        ACTION_LOCATE,
        ACTION_SEARCH,
        UNDEFINED
    }
}
