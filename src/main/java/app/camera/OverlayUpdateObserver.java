/*
 * Observer that, on each Integer change, lays out the map again and then recomputes the station
 * slide for the route card. It passes true as the final flag, whereas the zoom observer passes
 * false.
 */
package app.camera;

import androidx.lifecycle.Observer;

public final class OverlayUpdateObserver implements Observer {
    public final GeoMapFragment presenter;

    @Override
    public final void onChanged(Object obj) {
        GeoMapFragment geoMapFragment = OverlayUpdateObserver.this.presenter;
        Integer num = (Integer) obj;

        geoMapFragment.updateMapLayout();
        MapLayoutHelper.handleStationSlide(geoMapFragment.getResources(), geoMapFragment.journeyModel, geoMapFragment.routeCard, true);
    }

    public OverlayUpdateObserver(GeoMapFragment geoMapFragment) {
        this.presenter = geoMapFragment;
    }
}
