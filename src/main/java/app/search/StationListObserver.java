/*
 * On each change of the observed data, the fragment resyncs its search query; the value passed in
 * goes unused.
 */
package app.search;

import androidx.lifecycle.Observer;

public final class StationListObserver implements Observer {
    public final SearchFragment fragment;

    public StationListObserver(SearchFragment searchFragment) {
        fragment = searchFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        fragment.syncSearchQuery();
    }
}
