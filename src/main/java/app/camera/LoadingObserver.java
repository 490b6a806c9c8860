/*
 * On each Integer change it fades out the route go button through MapLayoutHelper, passing the go
 * button card, journey model and resources; the integer itself is ignored.
 */
package app.camera;

import androidx.lifecycle.Observer;

public final class LoadingObserver implements Observer {
    public final GeoMapFragment fragment;

    public LoadingObserver(GeoMapFragment geomapFragment) {
        this.fragment = geomapFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        GeoMapFragment geomapFragment = this.fragment;
        Integer num = (Integer) obj;
        MapLayoutHelper.fadeOutRouteGoButton(geomapFragment.goButtonCard, geomapFragment.journeyModel, geomapFragment.getResources());
    }
}
