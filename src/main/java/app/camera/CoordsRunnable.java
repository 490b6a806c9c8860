/*
 * Defers drawing one journey leg as a polyline: it reads the coords string from the leg's geometry
 * JSON and passes it to GeoMapFragment.drawPolyline with the bounds builder, index and service
 * captured at construction.
 */
package app.camera;

import com.google.android.gms.maps.model.LatLngBounds;

import java.util.Objects;

import app.cluster.Journey;
import app.journey.TransitNetwork;

public final class CoordsRunnable implements Runnable {
    public final GeoMapFragment fragment;
    public final LatLngBounds.Builder boundsBuilder;
    public final int index;
    public final TransitNetwork.Service service;
    public final Journey.Leg leg;

    public CoordsRunnable(GeoMapFragment geomapFragment, LatLngBounds.Builder builder, int i, TransitNetwork.Service service, Journey.Leg leg) {
        this.fragment = geomapFragment;
        this.boundsBuilder = builder;
        this.index = i;
        this.service = service;
        this.leg = leg;
    }

    @Override
    public final void run() {
        GeoMapFragment geomapFragment = this.fragment;
        LatLngBounds.Builder builder = this.boundsBuilder;
        int i = this.index;
        TransitNetwork.Service service = this.service;
        Journey.Leg leg = this.leg;
        Objects.requireNonNull(geomapFragment);
        // The coords string comes from the geometry object inside the leg's JSON; optString falls
        // back to its default when coords is absent.
        geomapFragment.drawPolyline(builder, i, service, leg.json.optJSONObject("geometry").optString("coords"));
    }
}
