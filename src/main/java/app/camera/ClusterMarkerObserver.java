/*
 * Reacts to a FROM/TO selection change by walking every map marker in the fragment and reading its
 * JSON tag (id, type, cluster, selectedstate) to decide whether to mark it selected, return it to
 * normal or, while fewer than two stations are chosen, drop route-only markers and undo dimming.
 * Removals are gathered during the scan and applied after it, and polylines then get the same
 * treatment. Only after that, when exactly one end is chosen, does it draw that end's walk leg and
 * pins and animate the camera onto the station found in the loaded network. All of this runs only
 * when the fragment has a context, the view model and its cluster network exist, and markers are
 * present.
 */
package app.camera;

import androidx.core.graphics.ColorUtils;
import androidx.lifecycle.Observer;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.cluster.Cluster;
import app.cluster.Poi;
import app.journey.TransitNetwork;
import app.logging.AppLogger;
import app.recents.RouteViewModel;

/**
 * ClusterMarkerObserver.java – Called when the active FROM or TO station changes (via
 * {@link app.recents.RouteViewModel#getSelection()}). It performs the following work:
 *
 * <ol>
 *   <li><b>Update marker icons</b> – changes the FROM or TO cluster marker to the
 *       {@code SELECTED} icon and a previously selected cluster back to {@code NORMAL}.
 *       While fewer than 2 stations are selected, route-specific markers are removed and
 *       other markers are reset to their normal state.</li>
 *   <li><b>Reset polylines</b> – while fewer than 2 stations are selected, makes all
 *       polylines fully opaque again and removes the route polylines.</li>
 *   <li><b>Camera pan</b> – when only one of FROM/TO is set, animates the camera to centre
 *       that station at zoom 15.</li>
 * </ol>
 */
public final class ClusterMarkerObserver implements Observer {
    /**
     * Supplies the selection model, marker and polyline lists, icon factory and map that onChanged
     * reads and changes.
     */
    public final GeoMapFragment fragment;

    public ClusterMarkerObserver(final GeoMapFragment fragment) { this.fragment = fragment; }

    @Override
    public final void onChanged(final Object x) {
        final GeoMapFragment fragment = this.fragment;
        final String tag = GeoMapFragment.TAG;
        AppLogger.debug(tag, "from / to station changed");
        AppLogger.debug(tag, "updateClusterMarkerStates start");
        if (fragment.getContext() != null) {
            final RouteViewModel routeViewModel = fragment.selectionModel;
            // Without a loaded network or any markers, no marker is updated and the camera does
            // not move, because the camera step sits inside this guard as well.
            if (routeViewModel != null && routeViewModel.getClusters().getValue() != null && fragment.markers.size() != 0) {
                try {
                    final String fromId = fragment.selectionModel.getFromName();
                    final String toId = fragment.selectionModel.getToName();
                    // Counts the chosen ends: FROM only gives 1, both give 2, and only a count of
                    // 2 keeps route markers and route polylines on the map.
                    int selectedCount = fromId != null ? 1 : 0;
                    if (toId != null) {
                        selectedCount++;
                    }
                    AppLogger.debug(tag, "updateClusterMarkerStates numberOfSelectedStations = " + selectedCount);
                    // Markers to drop are collected here and removed after the loop, so the list
                    // being iterated is not changed mid-scan.
                    final ArrayList<Marker> markersToRemove = new ArrayList<>();
                    for (final Marker marker : fragment.markers) {
                        final JSONObject markerTag = (JSONObject) marker.getTag();
                        if (markerTag != null) {
                            final String id = markerTag.optString("id");
                            final boolean interchange = markerTag.optBoolean("interchange", false);
                            final String type = markerTag.optString("type");
                            // && binds tighter than ||, so this matches a marker whose id equals
                            // either chosen end; storing selectedstate 1 in the tag lets a later
                            // change find it again.
                            if (toId != null && toId.equals(id) || fromId != null && fromId.equals(id)) {
                                AppLogger.debug(tag, "updateClusterMarkerStates update a from or to cluster to selected state");
                                if (type.equals("STATION")) {
                                    AppLogger.debug(tag, "updateClusterMarkerStates updating the station icon to selected");
                                    marker.setIcon(fragment.markerIconFactory.getStationIconTinted(fragment.getContext(), interchange,
                                            GeoMapFragment.MarkerState.SELECTED, markerTag.optString("highlight_colour"), fragment));
                                } else if (type.equals("TITLE")) {
                                    AppLogger.debug(tag, "updateClusterMarkerStates updating the station title to selected");
                                    final String titleText = markerTag.optString("title_text");
                                    marker.setIcon(fragment.markerIconFactory.createTitleIcon(titleText, true, fragment));
                                }
                                marker.setAlpha(1.0f);
                                markerTag.put("selectedstate", 1);
                                marker.setTag(markerTag);
                                AppLogger.debug(tag, "updateClusterMarkerStates update to selected state DONE");
                            } else {
                                // A cluster that was selected before goes back to the normal state.
                                if (id.equals(markerTag.optString("cluster")) && markerTag.optInt("selectedstate", 2) == 1) {
                                    AppLogger.debug(tag, "updateClusterMarkerStates update a from or to cluster to normal state");
                                    if (type.equals("STATION")) {
                                        AppLogger.debug(tag, "updateClusterMarkerStates updating the station icon to normal");
                                        marker.setIcon(fragment.markerIconFactory.getStationIconTinted(fragment.getContext(), interchange,
                                                GeoMapFragment.MarkerState.NORMAL, null, fragment));
                                    } else if (type.equals("TITLE")) {
                                        AppLogger.debug(tag, "updateClusterMarkerStates updating the station title to normal");
                                        final String titleText = markerTag.optString("title_text");
                                        marker.setIcon(fragment.markerIconFactory.createTitleIcon(titleText, false, fragment));
                                    }
                                    markerTag.put("selectedstate", 2);
                                    marker.setAlpha(1.0f);
                                    marker.setTag(markerTag);
                                    AppLogger.debug(tag, "updateClusterMarkerStates update to normal state DONE");
                                    // continue skips the route-removal checks below, so a marker
                                    // that was just reset is never also removed.
                                    continue;
                                }
                                // With fewer than two ends chosen, ROUTE markers and titles
                                // flagged routespecifictitle are dropped; e.g. clearing TO after
                                // both were set gives a count of 1 and removes them.
                                if (selectedCount < 2 && (type.equals("ROUTE") || markerTag.optBoolean("routespecifictitle"))) {
                                    AppLogger.debug(tag, "updateClusterMarkerStates found a route marker but not in route state, mark for deletion");
                                    markersToRemove.add(marker);
                                } else if (selectedCount < 2 && markerTag.optInt("selectedstate", 2) == 3) {
                                    markerTag.put("selectedstate", 2);
                                    if (markerTag.optString("type").equals("STATION")) {
                                        marker.setIcon(fragment.markerIconFactory.getStationIcon(fragment.getContext(),
                                                markerTag.optBoolean("interchange", false), GeoMapFragment.MarkerState.fromValue(2), fragment));
                                    } else {
                                        marker.setAlpha(1.0f);
                                    }
                                    marker.setTag(markerTag);
                                } else if (selectedCount < 2 && type.equals("TITLE") && marker.getAlpha() != 1.0f) {
                                    marker.setAlpha(1.0f);
                                    markerTag.put("selectedstate", 2);
                                    marker.setTag(markerTag);
                                }
                            }
                        }
                    }
                    for (final Marker marker : markersToRemove) {
                        marker.remove();
                        fragment.markers.remove(marker);
                    }
                    // Every polyline gets alpha 255 (e.g. colour 0x80RRGGBB becomes 0xFFRRGGBB),
                    // and only those whose tag has route=true are removed, again after the scan.
                    if (selectedCount < 2) {
                        final ArrayList<Polyline> routePolylines = new ArrayList<>();
                        for (final Polyline polyline : fragment.polylines) {
                            polyline.setColor(ColorUtils.setAlphaComponent(polyline.getColor(), 255));
                            final JSONObject polylineTag = (JSONObject) polyline.getTag();
                            if (polylineTag != null && polylineTag.optBoolean("route")) {
                                routePolylines.add(polyline);
                            }
                        }
                        for (final Polyline polyline : routePolylines) {
                            polyline.remove();
                            fragment.polylines.remove(polyline);
                        }
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
                AppLogger.debug(tag, "updateClusterMarkerStates end");
                // The names are read again after the updates; exactly one chosen end triggers that
                // end's walk leg, pins and camera move, while none or both leave the camera alone.
                if (fragment.selectionModel.getFromName() != null && fragment.selectionModel.getToName() == null) {
                    AppLogger.debug(tag, "updateCameraToShowToOrFromCluster [from]");
                    // requireNonNull throws if the selection or its from cluster is missing while
                    // a FROM name exists, so the two must stay in step.
                    final RouteViewModel.RouteSelection selection = Objects.requireNonNull(fragment.selectionModel.getSelection().getValue());
                    final Cluster from = Objects.requireNonNull(selection.from);
                    final Poi poi = from.poi;
                    // The walk polyline and start pins are drawn only when the cluster carries a
                    // poi.
                    if (poi != null) {
                        fragment.drawWalkPolyline(poi);
                        fragment.addLegEndpoints(poi, GeoMapFragment.PinStyle.START, GeoMapFragment.PinStyle.START_WALK_TO);
                    }
                    final TransitNetwork network = Objects.requireNonNull(fragment.selectionModel.getClusters().getValue());
                    final TransitNetwork.Cluster station = network.findClusterById(fragment.selectionModel.getFromName());
                    // An id not found in the network leaves the camera where it is; otherwise the
                    // camera centres on the station at zoom 15.
                    if (station != null) {
                        final CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(station.latitude, station.longitude), 15.0f);
                        fragment.googleMap.animateCamera(update);
                    }
                } else if (fragment.selectionModel.getFromName() == null && fragment.selectionModel.getToName() != null) {
                    AppLogger.debug(tag, "updateCameraToShowToOrFromCluster [to]");
                    // Mirrors the FROM branch for the TO end, using the END pin styles.
                    final RouteViewModel.RouteSelection selection = Objects.requireNonNull(fragment.selectionModel.getSelection().getValue());
                    final Cluster to = Objects.requireNonNull(selection.to);
                    final Poi poi = to.poi;
                    if (poi != null) {
                        fragment.drawWalkPolyline(poi);
                        fragment.addLegEndpoints(poi, GeoMapFragment.PinStyle.END, GeoMapFragment.PinStyle.END_WALK_FROM);
                    }
                    final TransitNetwork network = Objects.requireNonNull(fragment.selectionModel.getClusters().getValue());
                    final TransitNetwork.Cluster station = network.findClusterById(fragment.selectionModel.getToName());
                    if (station != null) {
                        final CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(station.latitude, station.longitude), 15.0f);
                        fragment.googleMap.animateCamera(update);
                    }
                }
            }
        }
    }
}
