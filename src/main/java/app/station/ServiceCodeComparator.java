/*
 * Orders transit services by short name in String natural order, which is lexicographic, so "10"
 * sorts before "9". One shared instance is exposed.
 */
package app.station;

import app.journey.TransitNetwork;

import java.util.Comparator;

public final class ServiceCodeComparator implements Comparator {
    public static final ServiceCodeComparator INSTANCE = new ServiceCodeComparator();

    @Override
    public final int compare(Object o1, Object o2) {
        TransitNetwork.Service first = (TransitNetwork.Service) o1;
        TransitNetwork.Service second = (TransitNetwork.Service) o2;
        return first.getShortName().compareTo(second.getShortName());
    }
}
