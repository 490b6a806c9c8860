/*
 * Ignores the observed value on each change. It refreshes the fragment's map layout first, then
 * repositions the route go button from the journey and selection models, the go button card and
 * the route card.
 */
package app.camera;

import androidx.lifecycle.Observer;

public final class MapLayoutObserver implements Observer<Integer> {
    public final GeoMapFragment fragment;

    @Override
    public final void onChanged(Integer value) {
        fragment.updateMapLayout();
        MapLayoutHelper.updateRouteGoButtonPosition(

                fragment.getResources(),
                fragment.journeyModel,
                fragment.selectionModel,
                fragment.goButtonCard,
                fragment.routeCard
        );
    }

    public MapLayoutObserver(GeoMapFragment fragment) {
        this.fragment = fragment;
    }
}
