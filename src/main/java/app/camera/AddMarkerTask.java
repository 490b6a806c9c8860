package app.camera;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Objects;

import org.json.JSONObject;

public final class AddMarkerTask implements Runnable {
    public final GeoMapFragment presenter;
    public final j.d pair;

    @Override
    public final void run() {
        GeoMapFragment geoMapFragment = this.presenter;
        j.d pair = this.pair;

        Objects.requireNonNull(geoMapFragment);
        geoMapFragment.addMarkerFromOptions((MarkerOptions) pair.a, (JSONObject) pair.b);
    }

    public AddMarkerTask(GeoMapFragment presenter, j.d pair) {
        this.presenter = presenter;
        this.pair = pair;
    }
}
