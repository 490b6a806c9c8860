/*
 * Observes LiveData and, on any change, has the fragment recompute its keyboard offset; the
 * emitted value itself is ignored.
 */
package app.search;

import androidx.lifecycle.Observer;

public final class PeekHeightObserver implements Observer {
    public final SearchFragment fragment;

    public PeekHeightObserver(SearchFragment searchFragment) {
        fragment = searchFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        fragment.applyKeyboardOffset();
    }

}
