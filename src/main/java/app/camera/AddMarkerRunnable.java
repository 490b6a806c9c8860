package app.camera;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Objects;

import org.json.JSONObject;

import common.TimeSelection;

public final class AddMarkerRunnable implements Runnable {
    public final GeoMapFragment fragment;
    public final TimeSelection item;

    public AddMarkerRunnable(GeoMapFragment geomapFragment, TimeSelection timeSelection) {
        this.fragment = geomapFragment;
        this.item = timeSelection;
    }

    @Override
    public final void run() {
        GeoMapFragment geomapFragment = this.fragment;
        TimeSelection timeSelection = this.item;
        Objects.requireNonNull(geomapFragment);
        geomapFragment.addMarkerFromOptions((MarkerOptions) timeSelection.a, (JSONObject) timeSelection.b);
    }
}
