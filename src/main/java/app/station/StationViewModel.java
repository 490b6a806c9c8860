package app.station;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import org.json.JSONObject;

import app.cluster.Poi;
import app.departures.DeparturesRequest;
import app.journey.TransitNetwork;
import app.recents.RouteViewModel;
import app.shortcuts.PlaceEntry;

/**
 * The station card's data: the station shown and its departure board, loaded from the server.
 */
public class StationViewModel extends AndroidViewModel {
    public static final String TAG = "StationViewModel";

    /** Told when the departures cannot be shown. */
    public interface Listener {
        void showNoDepartures(Boolean showErrorPanel);
    }

    /** The station shown. */
    public TransitNetwork.Cluster station;
    /** The place the station was chosen for, when it is the nearest station to a POI. */
    public Poi poi;
    /** The station as a place: its id (code) and shown name. */
    public PlaceEntry place;
    /** Which end of the route selection the station is. */
    public RouteViewModel.Direction direction;
    public MutableLiveData<JSONObject> poiData;
    public MutableLiveData<Long> lastUpdated;

    public StationViewModel(@NonNull Application application) {
        super(application);
    }

    /** The departure board (fboard_result); one without events when the board could not be loaded. */
    public MutableLiveData<JSONObject> getPoiData() {
        if (poiData == null) {
            poiData = new MutableLiveData<>();
        }
        return poiData;
    }

    /** When the board was last loaded, in milliseconds. */
    public MutableLiveData<Long> getLastUpdated() {
        if (lastUpdated == null) {
            lastUpdated = new MutableLiveData<>();
        }
        return lastUpdated;
    }

    public void loadStationData(Context context, String clusterId, Listener listener) {
        loadDepartures(context, clusterId, listener);
    }

    public void loadDepartures(Context context, String code, Listener listener) {
        DeparturesRequest request = new DeparturesRequest();
        request.listener = new DeparturesRequest.DeparturesListener() {
            @Override
            public void departuresRoutingSuccess(JSONObject response) {
                getLastUpdated().postValue(System.currentTimeMillis());
                getPoiData().postValue(response);
            }

            @Override
            public void departuresRoutingFailed(String message) {
                getPoiData().postValue(new JSONObject());
            }
        };
        request.fetchDepartures(context, code);
    }
}
