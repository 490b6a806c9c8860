/*
 * Whenever the observed value changes, has the fragment resync its search query, ignoring the
 * value itself.
 */
package app.search;

import androidx.lifecycle.Observer;

public final class SearchTextObserver implements Observer {
    public final SearchFragment fragment;

    public SearchTextObserver(SearchFragment searchFragment) {
        fragment = searchFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        fragment.syncSearchQuery();
    }
}
