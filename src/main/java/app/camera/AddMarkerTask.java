/*
 * Runnable that defers adding one map marker. When run, it unpacks the Pair, whose first element
 * must be MarkerOptions and second a JSONObject, and passes both to the fragment's
 * addMarkerFromOptions.
 */
package app.camera;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Objects;

import org.json.JSONObject;

import kotlin.Pair;

public final class AddMarkerTask implements Runnable {
    public final GeoMapFragment presenter;
    public final Pair pair;

    @Override
    public final void run() {
        GeoMapFragment geoMapFragment = this.presenter;
        Pair pair = this.pair;

        Objects.requireNonNull(geoMapFragment);
        geoMapFragment.addMarkerFromOptions((MarkerOptions) pair.getFirst(), (JSONObject) pair.getSecond());
    }

    public AddMarkerTask(GeoMapFragment presenter, Pair pair) {
        this.presenter = presenter;
        this.pair = pair;
    }
}
