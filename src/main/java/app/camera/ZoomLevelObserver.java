/*
 * Observer that, on each zoom change, lays out the map again and recomputes the route card's
 * station slide with the final flag false. The emitted zoom value itself is never read.
 */
package app.camera;

import androidx.lifecycle.Observer;

public final class ZoomLevelObserver implements Observer {
    public final GeoMapFragment presenter;

    @Override
    public final void onChanged(Object obj) {
        GeoMapFragment geoMapFragment = ZoomLevelObserver.this.presenter;
        Float zoom = (Float) obj;

        geoMapFragment.updateMapLayout();
        MapLayoutHelper.handleStationSlide(geoMapFragment.getResources(), geoMapFragment.journeyModel, geoMapFragment.routeCard, false);
    }

    public ZoomLevelObserver(GeoMapFragment geoMapFragment) {
        this.presenter = geoMapFragment;
    }
}
