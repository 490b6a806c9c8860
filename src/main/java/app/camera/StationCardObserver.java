/*
 * On each Integer change it hides the get-here button via MapLayoutHelper.hideGetHereButton,
 * passing the fragment's route card, journey model and resources; the integer is not read.
 */
package app.camera;

import androidx.lifecycle.Observer;

public final class StationCardObserver implements Observer {
    public final GeoMapFragment fragment;

    public StationCardObserver(GeoMapFragment geomapFragment) {
        this.fragment = geomapFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        GeoMapFragment geomapFragment = this.fragment;
        Integer num = (Integer) obj;
        MapLayoutHelper.hideGetHereButton(geomapFragment.routeCard, geomapFragment.journeyModel, geomapFragment.getResources());
    }
}
