/*
 * Triggers a fragment list refresh on every change of the observed LiveData; the emitted object is
 * ignored.
 */
package app.search;

import androidx.lifecycle.Observer;

public final class StepListObserver implements Observer {
    public final SearchFragment fragment;

    public StepListObserver(SearchFragment searchFragment) {
        fragment = searchFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        fragment.refreshList();
    }
}
