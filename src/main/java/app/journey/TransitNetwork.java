/*
 * Holds the static metro network as parallel arrays of services, clusters, links and direction
 * labels, sized by the constructor and filled afterwards. Links refer to services, clusters and
 * directions by array index, and each cluster holds link indexes for its inbound and outbound
 * links once addBackLinks has run. Lookups search these arrays linearly by ID, by name, by code or
 * by distance. Cluster and Link are inner classes, so they need an enclosing network, which is why
 * createLink builds links through the instance. Names are localized through the Translator
 * singleton when it reports the device language is supported.
 */
package app.journey;

import android.location.Location;

import app.cluster.Translator;
import app.layout.Labeled;
import app.location.LocationHelper;
import app.logging.AppLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains details of the static metro network
 */
public class TransitNetwork {

    /**
     * Defined as this class's log tag, though the methods here log under "network".
     */
    public static final String TAG = "b";

    public final Service[] services;
    public final Cluster[] clusters;
    public final Link[] links;
    public final String[] directions;
    public final Settings2 config;

    public ArrayList<LinkedList<String>> routeHistory = new ArrayList<>();

    /**
     * Every array slot starts as null, and directions is kept by reference, not copied.
     */
    public TransitNetwork(Settings2 config, int numServices, int numClusters, int numLinks, String[] directions) {
        this.services = new Service[numServices];
        this.clusters = new Cluster[numClusters];
        this.links = new Link[numLinks];
        this.directions = directions;
        this.config=config;
    }

    /**
     * Get the local name from the *known* English cluster name
     * @param clusterId the cluster ID
     * @param enName the English cluster name
     * @return local name
     */
    public String getClusterName(String clusterId, String enName) {
        // Returns the localized name only when the stored English name matches exactly; for
        // example, a cluster with ID "A01" named "Metro Center" localizes only a request for
        // "Metro Center", and any other spelling is returned unchanged.
        Cluster cluster = findClusterById(clusterId);
        if (cluster != null) {
            if (cluster.clusterName.equals(enName)) {
                return cluster.getLocalizedName();
            }
        }
        return enName;
    }

    public String[] getClusterNames() {
        // Fills the array with each cluster's ID, not its name, in array order.
        String[] rc = new String[clusters.length];
        for (int j = 0; j < clusters.length; j++) {
            rc[j] = clusters[j].clusterId;
        }
        return rc;
    }

    /**
     * Cluster lookup by Id
     */
    public Cluster findClusterById(final String name) {
        for (Cluster c : clusters) {
            // Calls equals on the argument, so the lookup needs a non-null ID; the first match in
            // array order wins.
            if (name.equals(c.clusterId)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Cluster lookup by name
     */
    public Cluster findClusterByName(final String name) {
        for (Cluster c : clusters) {
            // Matches the English clusterName exactly, not the local or translated name.
            if (name.equals(c.clusterName)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Find the nearest cluster to this location
     * @param userLocation location
     * @return cluster
     */
    public Cluster nearestCluster(Location userLocation) {
        if (userLocation == null) {
            return null;
        }

        Cluster bestMatch = null;
        int bestDistance = Integer.MAX_VALUE;
        for (Cluster clu : this.clusters) {
            // Null slots and inactive clusters are skipped, so the result is null when no active
            // cluster exists.
            if (clu != null && !clu.inactive) {

                int distance = LocationHelper.Companion.distanceInMeters(userLocation.getLatitude(), userLocation.getLongitude(),
                        clu.latitude, clu.longitude);

                // Strict comparison keeps the earlier cluster when two are the same whole number
                // of metres away.
                if (distance < bestDistance) {
                    bestMatch = clu;
                    bestDistance = distance;
                }
            }
        }
        return bestMatch;
    }

    /**
     * Lookup the service details from the service code
     * @param code the service reference
     * @return the service
     */
    public Service getServiceFromCode(String code) {

        AppLogger.debug("network", "getServiceFromCode [" + code + "]");

        // matching services
        for (Service s : this.services) {
            if (s.code.equals(code)) {
                return s;
            }
        }
        // codes with a suffix eg RED-1
        for (Service s : this.services) {
            if (s.code.contains(code + "-")) {
                return s;
            }
        }
        // codes containing the requested code
        for (Service s : this.services) {
            if (s.code.contains(code)) {
                return s;
            }
        }

        // Construct fallback service
        if ("WALK".equals(code)) {
            String serviceName = Services.walk().toString();
            return new Service("WALK", serviceName);
        }

        // Construct a dummy service
        JSONObject service = new JSONObject();
        try {
            service.put("code", "UNSUPPORTED");
            service.put("long_name", " ");
            service.put("short_name", " ");
            service.put("line_background_color", "#c0c0c0");
            service.put("label_background_color", "#c0c0c0");
            service.put("label_content_color", "#c0c0c0");
            service.put("line_content_color", "#c0c0c0");
            service.put("icon_shape", "CIRCLE");
            JSONObject operator = new JSONObject();
            operator.put("code", "UNKNOWN");
            operator.put("name", " ");
            service.put("operator", operator);
        } catch (JSONException e) {
            e.printStackTrace();
            // If building the placeholder fails, an empty object is used so the Service still gets
            // non-null details.
            service = new JSONObject();
        }
        String json = service.toString();
        // The placeholder's code field is a single space even though its JSON says "UNSUPPORTED";
        // code equality checks see the space.
        return new Service(" ", json);
    }

    /**
     * Instantiate a link between two clusters
     */
    public Link createLink(int serviceIndex,
                    int toClusterIndex,
                    int fromClusterIndex,
                    int minutes,
                    int direction,
                    int[] passThrough) {
        return new Link(serviceIndex, toClusterIndex, fromClusterIndex, minutes, direction, passThrough);
    }

    /**
     * Service definition
     */
    public static class Service {
        public final String code;
        /**
         * Not final: the one-argument String constructor leaves this null, as does a failed parse
         * in the two-argument one, and every getter below needs it non-null.
         */
        public JSONObject details;

        public Service(String code) {
            this.code = code;
            this.details = null;
        }

        public Service(JSONObject service) {
            this.details = service;
            // optString returns the empty string when "code" is missing.
            this.code = service.optString("code");
        }

        public Service(String code, String service) {
            this.code = code;
            try {
                this.details = new JSONObject(service);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public String getBaseCode() {
            // Falls back to the service's own code when no "base" entry exists.
            return details.optString("base", code);
        }

        public String getMode() {
            // Services with no "mode" entry count as metro.
            return details.optString("mode", "METRO");
        }

        public String getLongName() {
            return details.optString("long_name");
        }

        public String getShortName() {
            return details.optString("short_name", "");
        }

        // use the system language for presentation if supported
        public String getLocalizedName() {
            String enName = details.optString("long_name");
            // Without device-language support the English long name is returned as is; unlike
            // Cluster, there is no stored local-name fallback.
            return Translator.getInstance().isDeviceLanguage() ? Translator.getInstance().translate(enName) : enName;
        }

        /**
         * Walk between stations - rather than train connection
         */
        public boolean isWalk() {
            // Decided by the operator object's code, not by the service code, so a service coded
            // "WALK" without that operator is not a walk.
            JSONObject operator = details.optJSONObject("operator");
            if (operator != null) {
                String code = operator.optString("code", "");
                return code != null && code.equals("WALK");
            }
            return false;
        }

        @Override
        public String toString() {
            return "{Service code:" + this.code + "}";
        }
    }

    /**
     * Cluster definition
     */
    public class Cluster implements Labeled {

        public final String clusterName;
        public final String clusterId;
        public final double latitude;
        public final double longitude;
        public final boolean accessible;
        /**
         * Inactive clusters are kept in the arrays but excluded from nearestCluster.
         */
        public final boolean inactive;
        // link indexes
        public int[] outboundLinks;
        // link indexes
        public int[] inboundLinks;
        /**
         * Optional local name; when it is null, the display methods fall back to clusterName.
         */
        public String localName;

        public Cluster(String clusterName, String clusterId, double latitude, double longitude, boolean accessible, boolean inactive) {
            this.clusterName = clusterName;
            this.clusterId = clusterId;
            this.accessible = accessible;
            this.inactive = inactive;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        /**
         * Must run before connectsTo, which iterates both arrays; the lists are unboxed into fresh
         * arrays, replacing any earlier ones.
         */
        public void addBackLinks(List<Integer> inbound, List<Integer> outbound) {
            inboundLinks = new int[inbound.size()];
            for (int i = 0; i < inboundLinks.length; i++) {
                inboundLinks[i] = inbound.get(i);
            }
            outboundLinks = new int[outbound.size()];
            for (int i = 0; i < outboundLinks.length; i++) {
                outboundLinks[i] = outbound.get(i);
            }
        }

        @Override
        public String getTitle() {
            return "cluster";
        }

        @Override
        public String getSubtitle() {
            return this.getLocalizedName();
        }

        @Override
        public String getDescription() {
            return this.clusterId;
        }

        /**
         * Ignores the Translator, unlike getLocalizedName.
         */
        public String getDisplayName() {
            if (localName != null) {
                return localName;
            }
            return clusterName;
        }

        // use the system language for presentation if supported
        public String getLocalizedName() {
            // Translation takes priority over localName whenever the device language is supported.
            if (Translator.getInstance().isDeviceLanguage())
                return Translator.getInstance().translate(clusterName);
            else if (localName != null) {
                return localName;
            } else {
                return clusterName;
            }
        }

        /**
         * Find if there are walk transfers between two stations
         */
        public boolean connectsTo(String clusterId, TransitNetwork config) {
            // Scans outbound, then inbound, link indexes for walk links joining the two clusters
            // in either direction. For example, a walk link from B to this cluster A, held in A's
            // inbound list, makes A.connectsTo("B", net) true. Non-walk links are ignored.
            for (int l : outboundLinks) {
                TransitNetwork.Link link = config.links[l];
                TransitNetwork.Service service = config.services[link.serviceIndex];
                if (service.isWalk()) {
                    TransitNetwork.Cluster from = config.clusters[link.fromClusterIndex];
                    TransitNetwork.Cluster to = config.clusters[link.toClusterIndex];
                    // links outward from this cluster
                    if (from.clusterId.equals(this.clusterId) && to.clusterId.equals(clusterId)) {
                        return true;
                    }
                    if (from.clusterId.equals(clusterId) && to.clusterId.equals(this.clusterId)) {
                        return true;
                    }
                }
            }
            // A walk link may be listed only on one side, so the inbound list is checked too.
            for (int l : inboundLinks) {
                TransitNetwork.Link link = config.links[l];
                TransitNetwork.Service service = config.services[link.serviceIndex];
                if (service.isWalk()) {
                    TransitNetwork.Cluster from = config.clusters[link.fromClusterIndex];
                    TransitNetwork.Cluster to = config.clusters[link.toClusterIndex];
                    if (from.clusterId.equals(this.clusterId) && to.clusterId.equals(clusterId)) {
                        return true;
                    }
                    if (from.clusterId.equals(clusterId) && to.clusterId.equals(this.clusterId)) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public String toString() {
            return "{Cluster name:" + this.clusterName + " id:" + this.clusterId + (this.inactive ? " INACTIVE" : "")  + "}";
        }
    }

    /**
     * A structure to contain the service links for the network
     */
    public class Link {
        /**
         * Index into services.
         */
        public final int serviceIndex;
        /**
         * Indexes into clusters, for the arrival and departure clusters.
         */
        public final int toClusterIndex;
        public final int fromClusterIndex;
        public final int minutes;
        /**
         * Cluster indexes passed through between the two ends; Arrays.toString prints a null array
         * as "null".
         */
        public final int[] passThroughStops;
        /**
         * Index into directions.
         */
        public final int directionIndex;

        public Link(int serviceIndex, int toClusterIndex, int fromClusterIndex, int minutes, int directionIndex, int[] passThroughStops) {
            this.serviceIndex = serviceIndex;
            this.toClusterIndex = toClusterIndex;
            this.fromClusterIndex = fromClusterIndex;
            this.minutes = minutes;
            this.directionIndex = directionIndex;
            this.passThroughStops = passThroughStops;
        }

        @Override
        public String toString() {
            // Resolves every index through the enclosing network's arrays, so each referenced slot
            // must be filled before this is called.
            return "{Link from:" + clusters[this.fromClusterIndex].clusterId
                    + " to:" + clusters[this.toClusterIndex].clusterId
                    + " service:" + services[this.serviceIndex].code
                    + " direction:" + directions[this.directionIndex]
                    + " mins:" + this.minutes
                    + " passThru:" +  Arrays.toString(this.passThroughStops)
                    + "}";
        }
    }

    /**
     * A network config
     */
    public static class Settings2 {
        public JSONObject json;

        /**
         * A parse failure leaves an empty object, so after construction json is never null.
         */
        public Settings2(String json) {
            try {
                this.json = new JSONObject(json);
            } catch (JSONException e) {
                this.json = new JSONObject();
                e.printStackTrace();
            }
        }
    }
}
