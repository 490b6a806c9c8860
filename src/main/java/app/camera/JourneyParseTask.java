/*
 * Turns a journey response into map drawing work. It walks the journey's leg_list once on the
 * calling thread and, for each leg, posts small runnables to the fragment's uiHandler that place
 * start, end and change points and draw the leg's line. One LatLngBounds.Builder is created per
 * run and handed to every line-drawing task. A final CameraBoundsTask is posted after all of them,
 * so the camera fit is queued behind every task that shares the builder.
 */
package app.camera;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONObject;

import app.cluster.Journey;
import app.journey.TransitNetwork;
import app.logging.AppLogger;
import kotlin.Pair;

public final class JourneyParseTask implements Runnable {
    public final GeoMapFragment fragment;
    public final Journey response;

    @Override
    public final void run() {
        // parse route in to individual legs
        JSONObject json = response.json;
        // Every failure inside lands in the catch below and ends parsing at the current leg,
        // including a missing start or end object, an unparsable coordinate or a null clusters
        // value.
        try {
            // A response without a journey key produces no tasks at all, not even the camera fit.
            if (json.has("journey")) {
                LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                JSONArray legArray = json.getJSONObject("journey").getJSONArray("leg_list");
                // Posted before any leg task, so it is queued ahead of them; it receives the whole
                // response json, not just the leg list.
                fragment.uiHandler.post(new JsonParseTask(fragment, json));

                // An empty leg_list skips the loop and the final CameraBoundsTask, leaving only
                // the JsonParseTask queued.
                if (legArray.length() != 0) {
                    for(int i = 0; i < legArray.length(); ++i) {
                        JSONObject leg = legArray.getJSONObject(i);
                        String tag = GeoMapFragment.TAG;
                        AppLogger.debug(tag,"route leg [" + i + "] [" + leg + "]");
                        Journey.Leg legObject = new Journey.Leg(leg);

                        // When a key is absent, optString returns a default that Double.valueOf
                        // cannot parse, so a leg missing a coordinate throws and aborts the rest
                        // of the route.
                        String startLat = leg.optJSONObject("start").optString("geo_lat");
                        String startLong = legObject.json.optJSONObject("start").optString("geo_long");
                        LatLng startLatLng = new LatLng(Double.valueOf(startLat), Double.valueOf(startLong));
                        String startCode = legObject.getStartCode();
                        String endLat = legObject.json.optJSONObject("end").optString("geo_lat");
                        String endLong = legObject.json.optJSONObject("end").optString("geo_long");
                        LatLng endLatLng = new LatLng(Double.valueOf(endLat), Double.valueOf(endLong));
                        String endCode = legObject.getEndCode();

                        // The first leg sets up the route start. A one-leg route also enters the
                        // last-leg block below, so it gets both start and end tasks and never
                        // reaches the change-point branch.
                        if (i == 0) {
                            if (legObject.isWalk()) {
                                // A walking first leg with a start code gets a coded start point.
                                // Without one, a UI task is posted plus a title marker built from
                                // from_poi_id.
                                if (legObject.getStartCode().length() > 0) {
                                    fragment.uiHandler.post(
                                            new StartRouteTask(fragment, startLatLng, startCode)
                                    );
                                } else {
                                    fragment.uiHandler.post(
                                            new StartRouteUiTask(fragment, startLatLng, endCode)
                                    );

                                    String poiId = json.optString("from_poi_id");

                                    // The marker is built here on the calling thread, and only
                                    // adding it is posted; it gets the start position and name,
                                    // the from POI id and this leg's end code.
                                    Pair<MarkerOptions, JSONObject> marker =
                                            fragment.markerIconFactory.createTitleMarker(
                                                    startLatLng,
                                                    legObject.getStartName(fragment.selectionModel.getClusters().getValue()),
                                                    poiId,
                                                    endCode,
                                                    true,
                                                    true,
                                                    fragment);

                                    fragment.uiHandler.post(new AddMarkerTask(fragment, marker));
                                }
                            } else {
                                fragment.uiHandler.post(new StartLegRunnable(fragment, startLatLng, startCode));
                            }
                        }
                        // Mirrors the start logic for the last leg, using to_poi_id and the start
                        // code in place of their start counterparts.
                        if (i == legArray.length() - 1) {
                            if (legObject.isWalk()) {
                                if (legObject.getEndCode().length() > 0) {
                                    fragment.uiHandler.post(
                                            new RouteEndTask(fragment, endLatLng, endCode)
                                    );
                                } else {
                                    fragment.uiHandler.post(
                                            new CameraMoveRunnable(fragment, endLatLng, startCode)
                                    );

                                    String poiId = json.optString("to_poi_id");

                                    Pair<MarkerOptions, JSONObject> marker =
                                            fragment.markerIconFactory.createTitleMarker(
                                                    endLatLng,
                                                    legObject.getEndName(fragment.selectionModel.getClusters().getValue()),
                                                    poiId,
                                                    startCode,
                                                    true,
                                                    true,
                                                    fragment);

                                    fragment.uiHandler.post(new AddMarkerRunnable(fragment, marker));
                                }
                            } else {
                                fragment.uiHandler.post(new EndRouteTask(fragment, endLatLng, endCode));
                            }
                        } else {
                            // A walking first leg that is not also last only gets
                            // StartWalkRunnable at its end point, without looking at the next leg.
                            if (i == 0 && legObject.isWalk()) {
                                fragment.uiHandler.post(new StartWalkRunnable(fragment, endLatLng, startCode));
                            } else {
                                // i + 1 is always in range here, because this branch runs only
                                // when i is below the last index.
                                JSONObject anotherJson = legArray.getJSONObject(i + 1);
                                Journey.Leg legO2 = new Journey.Leg(anotherJson);

                                if (legO2.isWalk()) {
                                    // i == length - 2 means the next walk is the final leg. For
                                    // [walk, bus, walk]: leg 0 posts StartWalkRunnable; leg 1 sees
                                    // a walk next at index 1 == 3 - 2 and posts WalkEndRunnable;
                                    // leg 2 is last and posts an end task.
                                    if (i == legArray.length() - 2) {
                                        fragment.uiHandler.post(new WalkEndRunnable(fragment, endLatLng));
                                    } else {
                                        fragment.uiHandler.post(new WalkChangeRunnable(fragment, endLatLng));
                                    }
                                } else {
                                    // A walk followed by a ride gets AnimationTarget; two
                                    // consecutive non-walking legs get ChangeTask. For [bus, walk,
                                    // bus], leg 0 posts WalkChangeRunnable, since 0 is not 3 - 2.
                                    if (legObject.isWalk()) {
                                        fragment.uiHandler.post(new AnimationTarget(fragment, endLatLng));
                                    } else {
                                        fragment.uiHandler.post(new ChangeTask(fragment, endLatLng));
                                    }
                                }
                            }
                            legArray.length();
                        }
                        // does geometry exist
                        boolean hasPolyline = false;
                        // Only walking legs use their own geometry; a non-walking leg, or a walk
                        // without geometry.coords, falls through to LineParseTask.
                        if (legObject.isWalk() && legObject.json.has("geometry")) {
                            JSONObject geometry = legObject.json.optJSONObject("geometry");
                            hasPolyline = geometry.has("coords");
                        }

                        if (hasPolyline) {
                            AppLogger.debug(tag,"route has polyline, show this");

                            AppLogger.debug(tag,"draw polyline service = "
                                    + leg.toString());

                            TransitNetwork.Service serv;

                            // The service is picked in order: an embedded service object, then a
                            // lookup by service_code, then the WALK entry when mode is WALK,
                            // otherwise the UNSUPPORTED entry.
                            if (leg.has("service")) {
                                serv = new TransitNetwork.Service(leg.optJSONObject("service"));
                            } else if (leg.has("service_code")) {
                                serv = fragment.selectionModel.getClusters().getValue().getServiceFromCode(
                                        leg.optString("service_code")
                                );
                            } else {
                                if (leg.has("mode") && leg.optString("mode").equals("WALK")) {
                                    serv = fragment.selectionModel.getClusters().getValue().getServiceFromCode("WALK");
                                } else {
                                    serv = fragment.selectionModel.getClusters().getValue().getServiceFromCode("UNSUPPORTED");
                                }
                            }

                            // CoordsRunnable and RouteLegTask both receive the shared bounds
                            // builder and the leg index, and are posted in this order for each
                            // leg.
                            fragment.uiHandler.post(
                                    new CoordsRunnable(
                                            fragment,
                                            boundsBuilder,
                                            i,
                                            serv,
                                            legObject
                                    )
                            );

                            fragment.uiHandler.post(
                                    new RouteLegTask(fragment, leg, i, boundsBuilder)
                            );
                        } else {
                            AppLogger.debug(tag,"route has no polyline, show our own");

                            // The from-POI line is queued before the first leg's own line, and the
                            // to-POI line below is queued after the last leg's, so posting order
                            // runs from origin to destination.
                            if (i == 0 && json.has("from_poi_id")) {
                                AppLogger.debug(tag,"add a from POI polyline");
                                fragment.uiHandler.post(new FromPoiRunnable(fragment, json));
                            }

                            fragment.uiHandler.post(
                                    new LineParseTask(fragment, leg, i, boundsBuilder)
                            );

                            if (i == legArray.length() - 1 && json.has("to_poi_id")) {
                                AppLogger.debug(tag,"add a to POI polyline");
                                fragment.uiHandler.post(new ToPoiTask(fragment, json));
                            }
                        }
                    }
                    // Queued after every leg task that adds to boundsBuilder, so, if the handler
                    // runs tasks in posting order, the camera fit sees the whole route.
                    fragment.uiHandler.post(
                            new CameraBoundsTask(fragment, boundsBuilder)
                    );
                }
            }
        } catch (Exception exception) {
            // Errors are only printed. Tasks posted before the failure stay queued, so the route
            // can be drawn in part, and CameraBoundsTask is not posted.
            exception.printStackTrace();
        }
    }

    public JourneyParseTask(GeoMapFragment fragment, Journey response) {
        this.fragment = fragment;
        this.response = response;
    }
}
