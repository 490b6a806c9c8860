package app.cluster;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.recents.RecentsViewModel;
import app.recents.RouteViewModel;

/**
 * The places of interest of the installed map (pois.json, {"pois": [...]}), looked up by id.
 */
public class PoiList {
    public final String tag = "PoiList";
    public JSONObject poiData;

    public List<Poi> getPois(RouteViewModel routeViewModel, RecentsViewModel recentsViewModel) {
        List<Poi> pois = new ArrayList<>();
        JSONArray array = poiData == null ? null : poiData.optJSONArray("pois");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject poi = array.optJSONObject(i);
                if (poi != null) {
                    pois.add(new Poi(poi));
                }
            }
        }
        return pois;
    }

    public List<Poi> findPois(RouteViewModel routeViewModel, RecentsViewModel recentsViewModel) {
        return getPois(routeViewModel, recentsViewModel);
    }

    public Poi findPoiById(String id) {
        for (Poi poi : getPois(null, null)) {
            if (poi.getId().equals(id)) {
                return poi;
            }
        }
        return null;
    }

    public Poi findPoi(String id) {
        return findPoiById(id);
    }

    public Poi getPoi(String id) {
        return findPoiById(id);
    }

    public Poi find(String id) {
        return findPoiById(id);
    }
}
