package app.camera;

import androidx.lifecycle.Observer;

/**
 * RouteQueryObserver.java – Called whenever the observed string value changes.
 *
 * <p>If the fragment is attached and the route query is non-null, it delegates to
 * {@link MapLayoutHelper#updateGetHereTime} to refresh the {@code getHereTime} view in
 * the helper card.</p>
 */
public final class RouteQueryObserver implements Observer {
    public final MapFragment fragment;

    public RouteQueryObserver(final MapFragment fragment) { this.fragment = fragment; }

    @Override
    public final void onChanged(final Object x) {
        // The value passed in is ignored. The refresh reads the view model's current nearest
        // cluster, and is skipped while the fragment has no context (detached) or there is no
        // cluster.
        if (fragment.getContext() != null && fragment.mapViewModel.getNearestCluster().getValue() != null) {
            MapLayoutHelper.updateGetHereTime(fragment.getHereTime, fragment.mapViewModel.getNearestCluster().getValue(), fragment.getContext(), fragment.clusterViewModel, fragment.mapViewModel, fragment.getHereCard);
        }
    }
}
