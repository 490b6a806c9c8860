/*
 * On each Float change it re-lays out the map, then repositions the route go button via
 * MapLayoutHelper using the fragment's resources, models and cards.
 */
package app.camera;

import androidx.lifecycle.Observer;

public final class FloatObserver implements Observer {
    public final GeoMapFragment fragment;

    public FloatObserver(GeoMapFragment geomapFragment) {
        this.fragment = geomapFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        GeoMapFragment geomapFragment = this.fragment;
        Float f = (Float) obj;
        // The received Float is not read; the change only triggers these two steps, in this order.
        geomapFragment.updateMapLayout();
        MapLayoutHelper.updateRouteGoButtonPosition(geomapFragment.getResources(), geomapFragment.journeyModel, geomapFragment.selectionModel, geomapFragment.goButtonCard, geomapFragment.routeCard);
    }
}
