/*
 * On each Integer change it fades out the route go button using the MapFragment's go button card,
 * map view model and resources; the integer is not read.
 */
package app.camera;

import androidx.lifecycle.Observer;

public final class StationLoadingObserver implements Observer {
    public final MapFragment fragment;

    public StationLoadingObserver(MapFragment mapFragment) {
        this.fragment = mapFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        MapFragment mapFragment = this.fragment;
        Integer num = (Integer) obj;
        MapLayoutHelper.fadeOutRouteGoButton(mapFragment.goButtonCard, mapFragment.mapViewModel, mapFragment.getResources());
    }
}
