/*
 * Pairs a cluster with its departures and a mutable expanded flag that starts false and is flipped
 * by the expand click listener.
 */
package app.station;

import app.cluster.ClusterInfo;
import app.cluster.Departure;

import java.util.ArrayList;

public class DepartureGroupItem {
    public ClusterInfo group;
    public ArrayList<Departure> departures;
    public Boolean expanded = false;

    public DepartureGroupItem(ClusterInfo grp, ArrayList<Departure> deps) {
        group = grp;
        departures = deps;
    }
}
