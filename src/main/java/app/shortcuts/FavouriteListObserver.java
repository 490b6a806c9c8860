/*
 * LiveData observer that calls refreshList on the search fragment each time the observed list
 * changes; it does not read the new value itself.
 */
package app.shortcuts;

import androidx.lifecycle.Observer;

import java.util.ArrayList;

final public class FavouriteListObserver implements Observer {
    final public ShortcutSearchFragment fragment;

    @Override
    public final void onChanged(Object obj) {
        ShortcutSearchFragment shortcutSearchFragment = fragment;
        // A non-null value that is not an ArrayList throws ClassCastException here, before the
        // refresh.
        ArrayList arrayList = (ArrayList) obj;
        shortcutSearchFragment.refreshList();
    }

    public FavouriteListObserver(ShortcutSearchFragment shortcutSearchFragment) {
        this.fragment = shortcutSearchFragment;
    }
}
