package app.cluster;

/**
 * One end of a route: a network cluster (station) by its id, with the place of interest it was chosen for, if any.
 */
public class Cluster {
    public final String clusterId;
    public final Poi poi;

    public Cluster(String clusterId) {
        this(clusterId, null);
    }

    public Cluster(String clusterId, Poi poi) {
        this.clusterId = clusterId;
        this.poi = poi;
    }

    @Override
    public String toString() {
        return "{Cluster id:" + clusterId + (poi == null ? "" : " poi:" + poi.getId()) + "}";
    }
}
