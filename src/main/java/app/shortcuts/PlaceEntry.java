/*
 * Builds place records from any Labeled source, choosing fields by runtime type. Clusters use
 * their id as both id and code. POIs keep their own id and station code. Any other source falls
 * back to its description and subtitle.
 */
package app.shortcuts;

import app.cluster.Poi;
import app.cluster.Translator;
import app.journey.TransitNetwork;
import app.layout.Labeled;

/**
 * Minimal place record: an id, a display name and a station code,
 * stamped with the time it was created.
 */
public class PlaceEntry implements PlaceItem {

    public String id;
    public String name;

    public long createdAt;
    public String code;

    public PlaceEntry(String id, String name, String code) {

        this.id = id;
        this.name = name;
        this.code = code;
        this.createdAt = System.currentTimeMillis();
    }

    public String getName() {
        return name;
    }

    public static PlaceEntry fromSource(Labeled source) {

        if(source instanceof TransitNetwork.Cluster) {

            TransitNetwork.Cluster cluster = (TransitNetwork.Cluster) source;

            return new PlaceEntry(cluster.clusterId, cluster.getLocalizedName(), cluster.clusterId);

        } else if(source instanceof Poi) {

            Poi poi = (Poi) source;

            String id = poi.getId();
            String name = poi.getName();

            // The POI name passes through Translator only when isDeviceLanguage returns true;
            // otherwise the raw name is kept.
            if (Translator.getInstance().isDeviceLanguage()) {

                name = Translator.getInstance().translate(name);
            }

            String stationCode = poi.getStationCode();

            return new PlaceEntry(id, name, stationCode);

        } else {

            // The description fills both id and code, so PlaceSelectRunnable treats this entry
            // like a cluster, because its id equals its code.
            return new PlaceEntry(source.getDescription(), source.getSubtitle(), source.getDescription());
        }

    }

}
