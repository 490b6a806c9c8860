/*
 * LiveData observer that calls filterList on the search fragment whenever the observed list
 * changes, rather than refreshList as the other list observers do.
 */
package app.shortcuts;

import androidx.lifecycle.Observer;

import java.util.List;

final public class ListObserver implements Observer {
    final public ShortcutSearchFragment fragment;

    @Override
    public final void onChanged(Object obj) {
        ShortcutSearchFragment shortcutSearchFragment = fragment;
        // The cast throws ClassCastException for a value that is not a List; null passes.
        List list = (List) obj;
        shortcutSearchFragment.filterList();
    }

    public ListObserver(ShortcutSearchFragment shortcutSearchFragment) {
        this.fragment = shortcutSearchFragment;
    }
}
