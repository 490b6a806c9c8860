/*
 * On each LiveData change, asks the fragment to refresh its list; the new value is not read.
 */
package app.search;

import androidx.lifecycle.Observer;

public final class SearchListObserver implements Observer {
    public final SearchFragment fragment;

    public SearchListObserver(SearchFragment searchFragment) {
        fragment = searchFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        fragment.refreshList();
    }
}
