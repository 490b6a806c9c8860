/*
 * Sets the map's bottom padding each time an observed string mode changes. "route" and "station"
 * reserve the station peek height, "stepthrough" reserves the routing step-through peek height,
 * and any other value, including null, clears the padding to zero. For "station" it also refreshes
 * the get-here time text. Each padding change is skipped while the fragment has no map yet.
 */
package app.camera;

import androidx.lifecycle.Observer;

import com.google.android.gms.maps.GoogleMap;

import java.util.Objects;

import uk.co.mxdata.washingtonmetro.R;

public final class PaddingObserver implements Observer {
    public final GeoMapFragment fragment;

    public PaddingObserver(GeoMapFragment geomapFragment) {
        this.fragment = geomapFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        GeoMapFragment geomapFragment = this.fragment;
        String str = (String) obj;
        Objects.requireNonNull(geomapFragment);
        if ("route".equals(str)) {
            GoogleMap googleMap = geomapFragment.googleMap;
            if (googleMap != null) {
                googleMap.setPadding(0, 0, 0, (int) geomapFragment.getResources().getDimension(R.dimen.station_peek_height));
            }
        }
        if ("station".equals(str)) {
            GoogleMap googleMap = geomapFragment.googleMap;
            if (googleMap != null) {
                googleMap.setPadding(0, 0, 0, (int) geomapFragment.getResources().getDimension(R.dimen.station_peek_height));
            }
            // The text needs both a context and a nearest-cluster value; that value is cast to
            // String and passed on with the fragment's selection model, journey model and route
            // card.
            if (geomapFragment.getContext() != null && geomapFragment.journeyModel.getNearestCluster().getValue() != null) {
                MapLayoutHelper.updateGetHereTime(geomapFragment.getHereTimeText, (String) geomapFragment.journeyModel.getNearestCluster().getValue(), geomapFragment.getContext(), geomapFragment.selectionModel, geomapFragment.journeyModel, geomapFragment.routeCard);
            }
        }
        if ("stepthrough".equals(str)) {
            GoogleMap googleMap = geomapFragment.googleMap;
            if (googleMap != null) {
                googleMap.setPadding(0, 0, 0, (int) geomapFragment.getResources().getDimension(R.dimen.routing_step_thru_peek_height));
            }
        }
        // This catches every mode the three checks above ignore, so a null or unknown string
        // always removes leftover padding.
        if (!"stepthrough".equals(str) && !"route".equals(str) && !"station".equals(str)) {
            GoogleMap googleMap = geomapFragment.googleMap;
            if (googleMap != null) {
                googleMap.setPadding(0, 0, 0, 0);
            }
        }
    }
}
