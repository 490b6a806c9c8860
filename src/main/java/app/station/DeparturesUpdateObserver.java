/*
 * Turns each new departure-board JSON into grouped departures for the station sheet. Events with
 * "std" or "etd" become Departure objects, which are grouped by direction group code plus mode.
 * When Subscriptions.enabled is set, groups that share a GTFS direction, a mode and a service code
 * are merged, and each group's departures are then sorted by time. The result goes to the
 * fragment's adapter, and a repeating RefreshTask is rescheduled. If the response has no
 * "fboard_events" key, a failure analytics event is logged and the empty state is shown.
 */
package app.station;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;

import app.cluster.ClusterInfo;
import app.cluster.Departure;
import app.cluster.DepartureTimeComparator;
import app.core.AppUtils;
import app.core.Subscriptions;
import app.logging.AppLogger;

import com.melvovio.analytics.AnalyticsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.mxdata.washingtonmetro.R;

public final class DeparturesUpdateObserver implements Observer {
    public final StationInfoFragment fragment;

    @Override
    public final void onChanged(Object value) {
        // A null value is ignored completely, so no views change and the sheet offset is not
        // updated.
        JSONObject departures = (JSONObject) value;
        if (departures != null) {
            // A zero request time skips the refresh event; otherwise the elapsed whole seconds are
            // logged, e.g. 12,500 ms elapsed gives 12 by integer division.
            if (this.fragment.lastRequestTime != 0L) {
                long since = (System.currentTimeMillis() - this.fragment.lastRequestTime) / 1000L;
                Bundle refreshBundle = new Bundle();
                refreshBundle.putLong("since", since);
                AnalyticsManager.getInstance().logEventToFirebase("CardView_StationInfo_Boards_Refresh", refreshBundle);
            }

            AppLogger.debug(StationInfoFragment.TAG, "onAvailableDeparturesUpdated");
            this.fragment.departureShimmer.stopShimmer();
            // 8 and 0 are View.GONE and View.VISIBLE.
            this.fragment.departureShimmer.setVisibility(8);
            if (departures.has("fboard_events")) {
                AppLogger.debug(StationInfoFragment.TAG, "onAvailableDeparturesUpdated has events");
                this.fragment.departuresRecycler.setVisibility(0);
                this.fragment.routeSchematicFade.setVisibility(0);
                this.fragment.errorLayout.setVisibility(8);
                // The line panel is hidden only while the station sheet state is 3, which is
                // BottomSheetBehavior.STATE_EXPANDED.
                if (this.fragment.panelViewModel != null && this.fragment.panelViewModel.getStationSheetState() != null && (Integer) this.fragment.panelViewModel.getStationSheetState().getValue() == 3) {
                    this.fragment.linePanel.setVisibility(8);
                }

                // This stays null when the events array is absent, and that null later selects the
                // no-departures state.
                ArrayList<ClusterInfo> departureGroups = null;
                AppLogger.debug(StationInfoFragment.TAG, "onAvailableDeparturesUpdated has events");
                JSONArray events = departures.optJSONArray("fboard_events");
                String requestTime = departures.optString("fboard_request_time");
                String requestDate = departures.optString("fboard_request_date");
                JSONArray serviceList = departures.optJSONArray("services");
                if (events != null) {
                    AppLogger.debug(StationInfoFragment.TAG, "onAvailableDeparturesUpdated number of available fboardEvents [" + events.length() + "]");
                    ArrayList<Departure> departureList = new ArrayList<>();

                    for (int i = 0; i < events.length(); ++i) {
                        // Events that have neither an "std" nor an "etd" key are dropped before
                        // grouping.
                        if (events.optJSONObject(i).has("std") || events.optJSONObject(i).has("etd")) {
                            departureList.add(new Departure(events.optJSONObject(i), requestTime, requestDate));
                        }
                    }

                    AppLogger.debug(StationInfoFragment.TAG, "onAvailableDeparturesUpdated number of available departures [" + departureList.size() + "]");
                    departureGroups = new ArrayList<>();
                    ArrayList<String> groupKeys = new ArrayList<>();

                    ClusterInfo group;
                    for (int i = 0; i < departureList.size(); ++i) {
                        // The key combines the direction group code with the mode, e.g. code "N1"
                        // and mode "bus" give "N1 [bus]". The same code seen under two modes
                        // therefore produces two groups.
                        String groupKey = ((Departure) departureList.get(i)).json.optJSONObject("service_direction_group").optString("code") + " [" + ((Departure) departureList.get(i)).json.optString("mode") + "]";
                        String gtfsCode = ((Departure) departureList.get(i)).getDirectionGtfsCode();
                        AppLogger.debug(StationInfoFragment.TAG, "onAvailableDeparturesUpdated found group code [" + groupKey + "] gtfs [" + gtfsCode + "]");
                        // Only the first departure with a given key creates a ClusterInfo, built
                        // from that departure's direction group JSON. Every group shares the same
                        // serviceList array.
                        if (groupKeys.isEmpty() || !groupKeys.contains(groupKey)) {
                            groupKeys.add(groupKey);
                            AppLogger.debug(StationInfoFragment.TAG, "onAvailableDeparturesUpdated add group [" + groupKey + "]");
                            group = new ClusterInfo(((Departure) departureList.get(i)).json.optJSONObject("service_direction_group"));
                            group.serviceList = serviceList;
                            departureGroups.add(group);
                        }
                    }

                    // Each departure is added to every group whose getCode and getMode equal its
                    // own JSON values, so departures keep the order of the events array.
                    for (Departure departure : departureList) {
                        for (ClusterInfo departureGroup : departureGroups) {
                            if (departureGroup.getCode().equals(departure.json.optJSONObject("service_direction_group").optString("code")) && departureGroup.getMode().equals(departure.json.optString("mode"))) {
                                departureGroup.departures.add(departure);
                            }
                        }
                    }
                    AppLogger.debug(StationInfoFragment.TAG, "onAvailableDeparturesUpdated departure groups [" + departureGroups.size() + "]");
                    AppLogger.debug(StationInfoFragment.TAG, "onAvailableDeparturesUpdated add departure data");
                    // When the flag is off, the groups go to the adapter unmerged, in order of
                    // first appearance, and their departures are not time-sorted.
                    if (!Subscriptions.enabled) {
                        AppLogger.debug(StationInfoFragment.TAG, "onAvailableDeparturesUpdated merge skipped");
                    } else {
                        AppLogger.debug(StationInfoFragment.TAG, "onAvailableDeparturesUpdated merge required");

                        ArrayList<ClusterInfo> finalGroups = new ArrayList<>();
                        try {
                            Iterator groupIterator = departureGroups.iterator();

                            while (groupIterator.hasNext()) {
                                group = (ClusterInfo) groupIterator.next();
                                AppLogger.debug(StationInfoFragment.TAG, "onAvailableDeparturesUpdated group dest [" + group.getLabelText() + "]");
                                AppLogger.debug(StationInfoFragment.TAG, "onAvailableDeparturesUpdated group mode [" + group.getMode() + "]");
                                // For each group, this collects the text before ':' of every
                                // non-empty direction GTFS code, while the text after ':' of the
                                // last such code becomes the group's direction. For example,
                                // "R1:0" and "R2:0" give codes [R1, R2] and direction "0".
                                ArrayList<String> gtfsCodes = new ArrayList<>();
                                String direction = "";
                                Iterator departureIterator = group.departures.iterator();

                                while (departureIterator.hasNext()) {
                                    Departure dep = (Departure) departureIterator.next();
                                    AppLogger.debug(StationInfoFragment.TAG, "onAvailableDeparturesUpdated dep [" + dep.getDirectionGtfsCode() + "]");
                                    if (dep.getDirectionGtfsCode() != null && dep.getDirectionGtfsCode().length() > 0) {
                                        String[] parts = dep.getDirectionGtfsCode().split(":");
                                        if (parts.length > 0) {
                                            gtfsCodes.add(parts[0]);
                                        }

                                        if (parts.length > 1) {
                                            direction = parts[1];
                                        }
                                    }
                                }

                                AppLogger.debug(StationInfoFragment.TAG, "onAvailableDeparturesUpdated group direction [" + direction + "]");
                                boolean merged = false;
                                // The first group always seeds the final list unchanged.
                                if (finalGroups.size() == 0) {
                                    merged = true;
                                    finalGroups.add(group);
                                    AppLogger.debug(StationInfoFragment.TAG, "onAvailableDeparturesUpdated merged empty, add");
                                } else {
                                    Iterator finalIterator = finalGroups.iterator();

                                    // A group is merged into the first earlier final group that
                                    // has the same direction suffix and the same mode, and whose
                                    // services contain any of the collected codes. Setting merged
                                    // stops all further matching for this group.
                                    while (finalIterator.hasNext()) {
                                        ClusterInfo mergedGroup = (ClusterInfo) finalIterator.next();
                                        if (mergedGroup.departures.size() > 0 && !merged) {
                                            ArrayList<String> mergedServices = mergedGroup.getServices();
                                            // The first departure of the merged group must have a
                                            // non-null code containing ':'; otherwise the
                                            // exception thrown here falls through to the catch
                                            // below.
                                            String mergedDirection = ((Departure) mergedGroup.departures.get(0)).getDirectionGtfsCode().split(":")[1];
                                            AppLogger.debug(StationInfoFragment.TAG, "onAvailableDeparturesUpdated merged services is [" + mergedServices + "]");
                                            if (direction.equals(mergedDirection)) {
                                                AppLogger.debug(StationInfoFragment.TAG, "onAvailableDeparturesUpdated gtfs direction is same [" + direction + "]");
                                                if (group.getMode().equals(mergedGroup.getMode())) {
                                                    AppLogger.debug(StationInfoFragment.TAG, "onAvailableDeparturesUpdated gtfs mode is same [" + group.getMode() + "]");
                                                    Iterator codeIterator = gtfsCodes.iterator();

                                                    while (codeIterator.hasNext()) {
                                                        String code = (String) codeIterator.next();
                                                        if (!merged && mergedServices.contains(code)) {
                                                            merged = true;
                                                            AppLogger.debug(StationInfoFragment.TAG, "onAvailableDeparturesUpdated gtfs code match MERGE");
                                                            Iterator mergeIterator = group.departures.iterator();

                                                            while (mergeIterator.hasNext()) {
                                                                Departure mergedDeparture = (Departure) mergeIterator.next();
                                                                // Departures are appended to the group that is
                                                                // already kept, and the incoming group itself is not
                                                                // added to the final list.
                                                                mergedGroup.departures.add(mergedDeparture);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // A group that matched nothing becomes a final group of its
                                    // own, so the order of first appearance is kept.
                                    if (!merged) {
                                        finalGroups.add(group);
                                        AppLogger.debug(StationInfoFragment.TAG, "onAvailableDeparturesUpdated not merged, add [" + direction + "]");
                                    } else {
                                        AppLogger.debug(StationInfoFragment.TAG, "onAvailableDeparturesUpdated already merged, skip [" + direction + "]");
                                    }
                                }
                            }


                            // Time sorting happens only on this merge path, and after every merge
                            // has been applied.
                            Iterator sortIterator = finalGroups.iterator();

                            while (sortIterator.hasNext()) {
                                ClusterInfo grp = (ClusterInfo) sortIterator.next();
                                Collections.sort(grp.departures, DepartureTimeComparator.INSTANCE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppLogger.error(StationInfoFragment.TAG, "onAvailableDeparturesUpdated ERROR. return all as safety");
                            finalGroups.clear();
                            finalGroups.addAll(departureGroups);
                        }

                        AppLogger.debug(StationInfoFragment.TAG, "onAvailableDeparturesUpdated merge done");
                        departureGroups = finalGroups;
                    }
                } else {
                    AppLogger.debug(StationInfoFragment.TAG, "onAvailableDeparturesUpdated no departures parsed");
                }

                // Only a missing events array reaches this branch; an empty array still yields an
                // empty non-null list.
                if (departureGroups == null) {
                    AppLogger.debug(StationInfoFragment.TAG, "onAvailableDeparturesUpdated no departures parsed");
                    this.fragment.showNoDepartures(true);
                } else {
                    AppLogger.debug(StationInfoFragment.TAG, "onAvailableDeparturesUpdated departures parsed");
                    this.fragment.departureAdapter.addDepartureData(departureGroups);
                    this.fragment.refreshButton.setVisibility(View.VISIBLE);
                    this.fragment.stopAnimations();
                    this.fragment.refreshButtonHint.setText(this.fragment.getString(R.string.departure_update_just_now));
                    // The old task is cancelled before a new one is scheduled, so only one
                    // RefreshTask runs on refreshTimer; purge drops cancelled tasks from the
                    // timer's queue.
                    if (this.fragment.refreshTask != null) {
                        this.fragment.refreshTask.cancel();
                    }
                    this.fragment.refreshTimer.purge();
                    // A new TimerTask instance is needed because a TimerTask cannot be scheduled
                    // twice.
                    this.fragment.refreshTask = new RefreshTask(this.fragment);
                    // The first run comes 10 seconds from now, and later runs follow every 10
                    // seconds.
                    this.fragment.refreshTimer.scheduleAtFixedRate(this.fragment.refreshTask, 10000L, 10000L);
                }
            } else {
                AppLogger.debug(StationInfoFragment.TAG, "onAvailableDeparturesUpdated no departures in response");
                // The failure event and the empty state both need a loaded place; without one,
                // nothing here changes.
                if (this.fragment.stationViewModel != null && this.fragment.stationViewModel.place != null) {
                    Bundle failedBundle = new Bundle();
                    failedBundle.putString("identifier", this.fragment.stationViewModel.place.code);
                    Context context = this.fragment.getContext();
                    failedBundle.putBoolean("is_online", AppUtils.isNetworkAvailable(context));
                    AnalyticsManager.getInstance().logEventToFirebase("CardView_StationInfo_Boards_Failed", failedBundle);
                    this.fragment.showNoDepartures(true);
                }
            }

            // This runs for every non-null response, whichever branch was taken.
            this.fragment.updateSheetOffset();
        }

    }

    public DeparturesUpdateObserver(StationInfoFragment fragment) {
        this.fragment = fragment;
    }
}
