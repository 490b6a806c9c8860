/*
 * Builds the overlays for the whole network. It makes one polyline for each route in the cluster
 * model's route history, then a station marker and a title marker for each active cluster. The
 * options and tags are assembled here, and the map work goes to the fragment's UI handler as
 * posted runnables. One AddPolylinesRunnable carries every line, an AddBatchRunnable is posted
 * each time more than 20 marker items build up, and a final RouteAddRunnable carries the rest. The
 * fragment's map, zoom band and overlay lists are read at the start of each phase and handed to
 * those runnables. Marker building stops early once the fragment loses its context or is removing
 * or detached.
 */
package app.camera;

import android.graphics.Color;
import android.os.Handler;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import app.journey.LegMerger;
import app.journey.TransitNetwork;
import app.logging.AppLogger;
import app.recents.RouteViewModel;
import kotlin.Pair;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShowAllRoutesRunnable implements Runnable {
    public final GeoMapFragment fragment;

    public ShowAllRoutesRunnable(GeoMapFragment geomapFragment) {
        this.fragment = geomapFragment;
    }

    @Override
    public final void run() {
        GeoMapFragment geomapFragment = this.fragment;
        Objects.requireNonNull(geomapFragment);
        AppLogger.debug(GeoMapFragment.TAG, "showAllNetworkRoutes start lines");
        MarkerIconFactory markerIconFactory = geomapFragment.markerIconFactory;
        Handler handler = geomapFragment.uiHandler;
        RouteViewModel routeViewModel = geomapFragment.selectionModel;
        GoogleMap googleMap = geomapFragment.googleMap;
        GeoMapFragment.ZoomBand zoomBand = geomapFragment.zoomBand;
        CopyOnWriteArrayList<Polyline> polylines = geomapFragment.polylines;
        Objects.requireNonNull(markerIconFactory);
        // Leg strings resolve to indices into this cluster array through LegMerger, which gives
        // the coordinates used for every line point.
        TransitNetwork.Cluster[] clusters = routeViewModel.getClusters().getValue().clusters;
        ArrayList<Pair> polylineItems = new ArrayList<>();
        for (LinkedList route : routeViewModel.getClusters().getValue().routeHistory) {
            // The service comes from the route's first leg, and its line_background_color sets the
            // colour for the whole line; a route whose service has no colour is skipped entirely.
            String name = LegMerger.getName((String) route.get(0));
            String lineColour = routeViewModel.getClusters().getValue().getServiceFromCode(name).details.optString("line_background_color", "");
            if (lineColour.isEmpty()) {
                continue;
            }
            int parseColor = Color.parseColor(lineColour);
            ArrayList<LatLng> points = new ArrayList<>();
            PolylineOptions polylineOptions = new PolylineOptions();
            // Each leg adds its start cluster, and the last leg's end is appended afterwards, so n
            // legs give n+1 points; for example, legs A→B and B→C give A, B, C.
            Iterator it = route.iterator();
            while (it.hasNext()) {
                String leg = (String) it.next();
                int start = LegMerger.getStart(leg);
                double latitude = clusters[start].latitude;
                double longitude = clusters[start].longitude;
                points.add(new LatLng(latitude, longitude));
            }
            int end = LegMerger.getEnd((String) route.getLast());
            double endLatitude = clusters[end].latitude;
            double endLongitude = clusters[end].longitude;
            points.add(new LatLng(endLatitude, endLongitude));
            polylineOptions.geodesic(true);
            polylineOptions.color(parseColor);
            polylineOptions.width(20.0f);
            // Lines are 20 wide only in the NEAR zoom band; every other band gets 12.
            if (zoomBand != GeoMapFragment.ZoomBand.NEAR) {
                polylineOptions.width(12.0f);
            }
            polylineOptions.addAll(points);
            // A z-index of 2 keeps lines under the station markers, which use 3.
            polylineOptions.zIndex(2.0f);
            polylineOptions.jointType(2);
            JSONObject lineTag = new JSONObject();
            try {
                // The tag id joins the first and last leg strings with a hyphen, and the raw
                // colour string is stored so the line can be matched back to its service.
                lineTag.put("id", ((String) route.getFirst()) + "-" + ((String) route.getLast()));
                lineTag.put("route", false);
                lineTag.put("servicecolour", lineColour);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            polylineItems.add(new Pair(polylineOptions, lineTag));
        }
        // This is posted before any marker runnable from this run, so on the UI handler the lines
        // are queued ahead of the markers.
        handler.post(new AddPolylinesRunnable(polylineItems, googleMap, polylines));
        AppLogger.debug(GeoMapFragment.TAG, "showAllNetworkRoutes done lines");
        // The fragment fields are read again for the marker phase instead of reusing the locals
        // above.
        MarkerIconFactory markerFactory = geomapFragment.markerIconFactory;
        Handler markerHandler = geomapFragment.uiHandler;
        RouteViewModel markerViewModel = geomapFragment.selectionModel;
        GoogleMap markerMap = geomapFragment.googleMap;
        GeoMapFragment.ZoomBand markerZoomBand = geomapFragment.zoomBand;
        CopyOnWriteArrayList<Marker> markers = geomapFragment.markers;
        Objects.requireNonNull(markerFactory);
        TransitNetwork.Cluster[] stationClusters = markerViewModel.getClusters().getValue().clusters;
        ArrayList<Pair> markerItems = new ArrayList<>();
        int length = stationClusters.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                AppLogger.debug(MarkerIconFactory.TAG, "showAllNetworkRoutes end");
                // This final post happens only when the loop runs to the end; it delivers whatever
                // is left after the last full batch, provided the fragment is still attached.
                if (geomapFragment.getContext() != null && !geomapFragment.isRemoving() && !geomapFragment.isDetached()) {
                    markerHandler.post(new RouteAddRunnable(markerFactory, geomapFragment, markerItems, markerMap, markerZoomBand, markers));
                }
                break;
            }
            TransitNetwork.Cluster cluster = stationClusters[i];
            // Null or inactive clusters get neither a station marker nor a title marker.
            if (cluster != null && !cluster.inactive) {
                String firstCode = null;
                String firstBaseCode = null;
                boolean interchange = false;
                // A station is an interchange once a non-walk service differs from the first one in both code and base code
                scan:
                {
                    // Inbound links are scanned first, then outbound; the labeled break skips
                    // every remaining link, including all outbound ones, as soon as an interchange
                    // is found.
                    int[] inboundLinks = cluster.inboundLinks;
                    if (inboundLinks != null) {
                        for (int linkIndex : inboundLinks) {
                            TransitNetwork network = markerViewModel.getClusters().getValue();
                            TransitNetwork.Link link = network.links[linkIndex];
                            TransitNetwork.Service service = network.services[link.serviceIndex];
                            if (!service.isWalk()) {
                                // The first non-walk service seeds the comparison. A later service
                                // counts as different when its code differs and its base code is
                                // empty or differs. For example, after first "A"/base "X", a
                                // service "A2"/base "X" is not an interchange, but "B" with an
                                // empty base code is.
                                if (firstCode == null) {
                                    firstCode = service.code;
                                    firstBaseCode = service.getBaseCode();
                                } else if (!service.code.equals(firstCode) && (service.getBaseCode().length() <= 0 || !service.getBaseCode().equals(firstBaseCode))) {
                                    interchange = true;
                                    break scan;
                                }
                            }
                        }
                    }
                    // The seed carries over from the inbound scan, so when no inbound service is
                    // non-walk, the first outbound non-walk service becomes the seed.
                    int[] outboundLinks = cluster.outboundLinks;
                    if (outboundLinks != null) {
                        for (int linkIndex : outboundLinks) {
                            TransitNetwork network = markerViewModel.getClusters().getValue();
                            TransitNetwork.Link link = network.links[linkIndex];
                            TransitNetwork.Service service2 = network.services[link.serviceIndex];
                            if (!service2.isWalk()) {
                                if (firstCode == null) {
                                    firstCode = service2.code;
                                firstBaseCode = service2.getBaseCode();
                                } else if (!service2.code.equals(firstCode) && (service2.getBaseCode().length() <= 0 || !service2.getBaseCode().equals(firstBaseCode))) {
                                    interchange = true;
                                    break scan;
                                }
                            }
                        }
                    }
                }
                LatLng latLng = new LatLng(cluster.latitude, cluster.longitude);
                String localizedName = cluster.getLocalizedName();
                String clusterId = cluster.clusterId;
                // The icon is tinted according to the interchange flag in the NORMAL state and
                // centred on the station position.
                MarkerOptions anchor = new MarkerOptions().position(latLng).icon(markerFactory.getStationIconTinted(geomapFragment.getContext(), interchange, GeoMapFragment.MarkerState.NORMAL, null, geomapFragment)).anchor(0.5f, 0.5f);
                MarkerOptions zIndex = anchor.zIndex(3.0f);
                MarkerOptions title = zIndex.title(localizedName);
                JSONObject markerTag = new JSONObject();
                try {
                    // A non-interchange station records the colour of the service on its first
                    // inbound link, whether or not that service is a walk; stations without
                    // inbound links get no highlight_colour.
                    if (!interchange) {
                        int[] links = cluster.inboundLinks;
                        if (links != null && links.length > 0) {
                            TransitNetwork transitNetwork = markerViewModel.getClusters().getValue();
                            TransitNetwork.Link link = transitNetwork.links[cluster.inboundLinks[0]];
                            String serviceCode = transitNetwork.services[link.serviceIndex].code;
                            markerTag.put("highlight_colour", markerViewModel.getClusters().getValue().getServiceFromCode(serviceCode).details.optString("line_background_color", ""));
                        }
                    }
                    markerTag.put("selectedstate", 2);
                    markerTag.put("type", "STATION");
                    markerTag.put("id", clusterId);
                    markerTag.put("cluster", clusterId);
                    markerTag.put("interchange", interchange);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The station marker goes in before the abort check, so a normal pass adds two
                // items per cluster: a station marker and a title marker.
                markerItems.add(new Pair(title, markerTag));
                if (geomapFragment.getContext() == null || geomapFragment.isRemoving() || geomapFragment.isDetached()) {
                    AppLogger.debug(MarkerIconFactory.TAG, "showAllNetworkRoutes map is being destoryed, abort");
                    // This break leaves the loop without reaching the final post, so any items
                    // gathered since the last batch are not posted.
                    break;
                }
                Pair titleMarker = markerFactory.createTitleMarker(latLng, localizedName, clusterId, clusterId, false, false, geomapFragment);
                markerItems.add(titleMarker);
                // Starting from empty and adding two items per cluster, the list first passes 20
                // at 22 items, after the eleventh active cluster, so batches normally hold 22
                // items.
                if (markerItems.size() > 20) {
                    AppLogger.debug(MarkerIconFactory.TAG, "showAllNetworkRoutes want to add a batch");
                    // The items are copied into a new list because markerItems is cleared and
                    // refilled while the posted runnable may still be waiting to run.
                    ArrayList batch = new ArrayList();
                    Iterator<Pair> pending = markerItems.iterator();
                    while (pending.hasNext()) {
                        batch.add(pending.next());
                    }
                    markerItems.clear();
                    markerHandler.post(new AddBatchRunnable(markerFactory, geomapFragment, batch, markerMap, markerZoomBand, markers));
                }
            }
            i++;
        }
        // Reached both after a normal finish and after the abort break.
        AppLogger.debug(GeoMapFragment.TAG, "showAllNetworkRoutes start markers");
    }
}
