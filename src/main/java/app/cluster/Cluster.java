package app.cluster;

import app.core.map.ota.Router;

/**
 * One end of a route: a network cluster (station) by its id, with the place of interest it was chosen for, if any.
 */
public class Cluster {
    public final String clusterId;
    public final Poi poi;
    /** The bubble marker drawn for this end on the network map, once the map has located it. */
    public Router marker;

    public Cluster(String clusterId) {
        this(clusterId, null);
    }

    public Cluster(String clusterId, Poi poi) {
        this.clusterId = clusterId;
        this.poi = poi;
    }

    /** The network cluster code of this end. */
    public String getStationCode() {
        return clusterId;
    }

    public Router getMarker() {
        return marker;
    }

    @Override
    public String toString() {
        return "{Cluster id:" + clusterId + (poi == null ? "" : " poi:" + poi.getId()) + "}";
    }
}
