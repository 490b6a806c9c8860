/*
 * Keeps the state of the route screen as lazily created LiveData: the selected from and to
 * clusters, a TO/FROM direction flag, the transit network graph and the computed journeys. Every
 * method that changes the selection replaces the RouteSelection with a new object instead of
 * editing it, so observers always get a new value. Offline routing hands this view model to an
 * OfflineRouteTask on a background executor; computeRoute combines RouteFinder and OfflineRouter
 * over the current network. Online routing goes through OnlineJourneyLoader, whose callbacks come
 * back through RoutingHandler. The load methods pass this object to MapManager as the listener for
 * stations, icons, clusters, cluster groups and POIs.
 */
package app.recents;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import app.cardview.steps.OnlineJourneyLoader;
import app.cluster.Cluster;
import app.cluster.IconIndex;
import app.cluster.Journey;
import app.cluster.PoiList;
import app.cluster.ResultCache;
import app.cluster.Translator;
import app.journey.OfflineRouter;
import app.journey.RouteFinder;
import app.journey.TransitNetwork;
import app.logging.AppLogger;
import app.map.ota.MapManager;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

// Holds the route selection, the network graph and the computed routes
public class RouteViewModel extends AndroidViewModel implements MapManager.StatusListener, MapManager.IconsListener, MapManager.ProgressListener, MapManager.ClusterGroupsListener, MapManager.ReadyListener {
    public static final String TAG = "h";
    public MutableLiveData<String> status;
    public PoiList helper;
    public MutableLiveData<Boolean> isLoading;
    public Cluster station;
    public IconIndex locator;
    /**
     * Starts as an empty list and is replaced with the online journeys when
     * RoutingHandler.successRouting runs.
     */
    public MutableLiveData<ArrayList<Journey>> routes;
    public MutableLiveData<Journey> routeResult;
    public MutableLiveData<RouteSelection> selection;
    public Translator router;
    public MutableLiveData<Direction> direction;
    /**
     * The network graph that both routing paths read with getValue, so it has to hold a value
     * before a route is requested.
     */
    public MutableLiveData<TransitNetwork> clusters;
    public ResultCache provider;
    public MutableLiveData<Boolean> poisLoaded;

    /** Hands the online journeys to the route list and tells the caller how the request ended. */
    public class RoutingHandler implements OnlineJourneyLoader.RoutingCallback {
        /**
         * Receives only the strings "OK" or "ERROR"; this handler sends no other result.
         */
        public final RouteCallback callback;

        public RoutingHandler(RouteCallback callback) {
            this.callback = callback;
        }

        @Override
        public void successRouting(ArrayList<Journey> journeys) {
            // Posted rather than set, so this is valid on whatever thread the loader calls back
            // on.
            getRoutes().postValue(journeys);
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult("OK"));
        }

        @Override
        public void failedRouting(String message) {
            // The failure message is dropped; the caller only learns that the request ended in
            // "ERROR".
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult("ERROR"));
        }
    }

    /**
     * Like the other getters here, this creates its LiveData on first use, so callers never get a
     * null holder.
     */
    public MutableLiveData<TransitNetwork> getClusters() {
        if (clusters == null) {
            clusters = new MutableLiveData<>();
        }
        return clusters;
    }

    /**
     * Reads from and to from the selection at call time. If anything here throws, the exception is
     * only printed and the callback is never called.
     */
    public void requestOnlineRoute(@Nullable String request, @Nullable String time, @Nullable String date, RouteCallback callback) {
        AppLogger.debug(TAG, "getOnlineRoute request[" + request + "] time[" + time + "] date[" + date + "]");
        try {
            OnlineJourneyLoader worker = new OnlineJourneyLoader();
            worker.routeType = request;
            worker.routeTime = time;
            worker.routeDate = date;
            worker.callback = new RoutingHandler(callback);
            worker.fetchJourneys(getApplication(), getClusters().getValue(), getSelection().getValue().from, getSelection().getValue().to);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public RouteViewModel(@NonNull Application application) {
        super(application);
    }

    public PoiList getHelper() {
        if (helper == null) {
            helper = new PoiList();
        }
        return helper;
    }

    public MutableLiveData<Direction> getDirection() {
        if (direction == null) {
            direction = new MutableLiveData<>();
        }
        return direction;
    }

    /** A cluster the network map is asked to locate (reset to null once located). */
    public MutableLiveData<String> getStatus() {
        if (status == null) {
            status = new MutableLiveData<>();
        }
        return status;
    }

    public MutableLiveData<Journey> getRouteResult() {
        if (routeResult == null) {
            routeResult = new MutableLiveData<>();
        }
        return routeResult;
    }

    /**
     * Clears both stations and sets the direction back to TO.
     */
    public void resetSelection() {
        RouteSelection selection = new RouteSelection();
        getSelection().setValue(selection);
        getDirection().setValue(Direction.TO);
    }

    // Computes the route on a background thread once both stations are selected
    public void calculateOfflineRoute() {
        // The trace is stopped on both the early return and the normal path. Because the route
        // runs on the executor, it covers only the check and the scheduling.
        Trace trace = FirebasePerformance.startTrace("calculateOfflineRoute");
        AppLogger.debug(TAG, "calculateOfflineRoute");
        // Relies on the selection holding a non-null value, which getSelection provides initially.
        // Example: from set and to null makes getToName return null, so nothing is scheduled.
        if (getSelection().getValue().getFromName() == null || getSelection().getValue().getToName() == null) {
            AppLogger.debug(TAG, "calculateOfflineRoute cannot calculate a route when there is not a to and from station");
            trace.stop();
            return;
        }
        AppLogger.debugAndRecord(TAG,"calculateOfflineRoute");
        // Each call creates its own single-thread executor, so two quick calls can compute routes
        // at the same time.
        Executor executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(new OfflineRouteTask(this));
        trace.stop();
    }

    /**
     * Builds a RouteFinder over the current network, finds the leg between the two cluster ids and
     * has OfflineRouter turn it into a Journey. Any exception, such as a null from, which fails on
     * clusterId, is printed and gives a null result.
     */
    public Journey computeRoute(Cluster from, Cluster to) {
        AppLogger.debugAndRecord(TAG, "getRoute called");
        Journey result = null;
        try {
            // The limit of 6 is passed as RouteFinder's second constructor argument.
            int MAX_ROUTE_DEPTH = 6;
            RouteFinder routeFinder = new RouteFinder(getClusters().getValue(), MAX_ROUTE_DEPTH);
            RouteFinder.Leg shortestRoute = routeFinder.getRoute(from.clusterId, to.clusterId);
            OfflineRouter router = new OfflineRouter();
            result = router.findRoute(from, to, shortestRoute);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * With either station missing, this only toggles the direction flag; a null flag becomes FROM
     * because it is not FROM. With both set, it swaps the two clusters in a new selection and
     * leaves the direction as it is.
     */
    public void swapDirection() {
        if (getSelection().getValue().from == null || getSelection().getValue().to == null) {
            if (getDirection().getValue() == Direction.FROM) {
                getDirection().setValue(Direction.TO);
            } else {
                getDirection().setValue(Direction.FROM);
            }
        } else {
            // If the from and to exist, swap them in liveData
            RouteSelection stationsHolder = new RouteSelection();
            stationsHolder.to = getSelection().getValue().from;
            stationsHolder.from = getSelection().getValue().to;
            getSelection().setValue(stationsHolder);
        }
    }

    public void loadAllData() {
        MapManager manager = MapManager.getInstance();
        // The application context is used because the view model can outlive any single activity.
        Context context = getApplication().getApplicationContext();
        manager.loadStations(this, context);
        manager.loadIconIndex(this, context);
        manager.loadClusters(this, context);
    }

    public final void loadSecondaryData() {
        MapManager.getInstance().loadPois(this, getApplication().getApplicationContext());
    }

    public void loadPrimaryData() {
        MapManager.getInstance().loadClusterGroups(this, getApplication().getApplicationContext());
    }

    public MutableLiveData<ArrayList<Journey>> getRoutes() {
        if (routes == null) {
            // The initial empty list means observers never see null from the starting value.
            routes = new MutableLiveData<>(new ArrayList<>());
        }
        return routes;
    }

    public MutableLiveData<RouteSelection> getSelection() {
        if (selection == null) {
            // The initial empty RouteSelection is what lets the many getSelection().getValue()
            // calls in this class dereference without a null check.
            selection = new MutableLiveData<>(new RouteSelection());
        }
        return selection;
    }

    public IconIndex getLocator() {
        if (locator == null) {
            // Caches the IconIndex singleton on first access.
            locator = IconIndex.getInstance();
        }
        return locator;
    }

    /**
     * A plain holder whose getFromName and getToName return the cluster id, or null for an empty
     * side.
     */
    public static class RouteSelection {
        @Nullable
        public Cluster from;
        @Nullable
        public Cluster to;

        public String getFromName() {
            return from == null ? null : from.clusterId;
        }

        public String getToName() {
            return to == null ? null : to.clusterId;
        }
    }

    /**
     * A shallow copy: a new holder that shares the same Cluster references.
     */
    public RouteSelection copySelection() {
        RouteSelection selection = new RouteSelection();
        selection.from = getSelection().getValue().from;
        selection.to = getSelection().getValue().to;
        return selection;
    }

    public void clearSide(RecentsViewModel recentsViewModel, Direction direction) {
        // The recents model is told about the clear before the selection changes, so observers of
        // the selection can already read ACTION_CLEAR.
        recentsViewModel.getLastAction().setValue(RecentsViewModel.RecentAction.ACTION_CLEAR);
        RouteSelection tempSelection = new RouteSelection();
        tempSelection.from = getSelection().getValue().from;
        tempSelection.to = getSelection().getValue().to;
        // Only TO clears the destination; FROM, or a null direction, clears the origin.
        if (direction == Direction.TO) {
            tempSelection.to = null;
        } else {
            tempSelection.from = null;
        }
        getSelection().setValue(tempSelection);
    }

    public String getFromName() {
        // Unlike the other selection readers, this guards against a null selection value and
        // returns null in that case.
        if (getSelection().getValue() == null) {
            return null;
        }
        return getSelection().getValue().from == null ? null : getSelection().getValue().getFromName();
    }

    public String getToName() {
        if (getSelection().getValue() == null) {
            return null;
        }
        return getSelection().getValue().to == null ? null : getSelection().getValue().getToName();
    }

    public enum Direction {
        TO,
        FROM
    }

    /**
     * Implemented by callers of requestOnlineRoute; it is called on the main thread with "OK" or
     * "ERROR".
     */
    public static interface RouteCallback {
        void onResult(String result);
    }
}
