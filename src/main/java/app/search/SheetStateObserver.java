/*
 * Recomputes the fragment's layout heights on every emission of the observed LiveData, without
 * reading the emitted value.
 */
package app.search;

import androidx.lifecycle.Observer;

public final class SheetStateObserver implements Observer {
    public final SearchFragment fragment;

    public SheetStateObserver(SearchFragment searchFragment) {
        fragment = searchFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        fragment.updateLayoutHeights();
    }

}
