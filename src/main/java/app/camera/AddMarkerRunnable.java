/*
 * Defers adding one marker: when run, it unpacks a Pair of MarkerOptions and JSONObject and passes
 * both to GeoMapFragment.addMarkerFromOptions.
 */
package app.camera;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Objects;

import org.json.JSONObject;

import kotlin.Pair;

public final class AddMarkerRunnable implements Runnable {
    public final GeoMapFragment fragment;
    public final Pair item;

    public AddMarkerRunnable(GeoMapFragment geomapFragment, Pair timeSelection) {
        this.fragment = geomapFragment;
        this.item = timeSelection;
    }

    @Override
    public final void run() {
        GeoMapFragment geomapFragment = this.fragment;
        Pair timeSelection = this.item;
        // Fails with NullPointerException if no fragment was given, before the pair is unpacked.
        Objects.requireNonNull(geomapFragment);
        geomapFragment.addMarkerFromOptions((MarkerOptions) timeSelection.getFirst(), (JSONObject) timeSelection.getSecond());
    }
}
