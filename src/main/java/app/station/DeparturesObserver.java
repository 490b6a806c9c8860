/*
 * Reloads the station in the fragment whenever the observed transit data changes. Only the
 * notification matters; the cast value is never read.
 */
package app.station;

import androidx.lifecycle.Observer;

import app.journey.TransitNetwork;

public final class DeparturesObserver implements Observer {
    public final StationInfoFragment fragment;

    @Override
    public final void onChanged(Object value) {
        TransitNetwork stop = (TransitNetwork) value;
        this.fragment.loadStation();
    }

    public DeparturesObserver(StationInfoFragment fragment) {
        this.fragment = fragment;
    }
}
