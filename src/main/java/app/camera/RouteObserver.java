/*
 * Takes each Journey the observer receives and draws it through the fragment's showRoute, posted
 * to uiHandler.
 */
package app.camera;

import androidx.lifecycle.Observer;

import app.cluster.Journey;

public final class RouteObserver implements Observer {

    public final GeoMapFragment fragment;

    public RouteObserver(GeoMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object t) {
        // The unchecked cast throws ClassCastException if any other type is delivered.
        Journey route = (Journey) t;
        // Drawing runs later on uiHandler's looper, not inside onChanged.
        fragment.uiHandler.post(() -> {
                fragment.showRoute(route);
            }
        );
    }
}
