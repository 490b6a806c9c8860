/*
 * LiveData observer that, like FavouriteListObserver, ignores the new value and calls refreshList
 * on the search fragment each time the observed list changes.
 */
package app.shortcuts;

import androidx.lifecycle.Observer;

import java.util.ArrayList;

final public class PlacesListObserver implements Observer {
    final public ShortcutSearchFragment fragment;

    @Override
    public final void onChanged(Object obj) {
        ShortcutSearchFragment shortcutSearchFragment = fragment;
        // A value that is not an ArrayList throws ClassCastException here.
        ArrayList arrayList = (ArrayList) obj;
        shortcutSearchFragment.refreshList();
    }

    public PlacesListObserver(ShortcutSearchFragment shortcutSearchFragment) {
        this.fragment = shortcutSearchFragment;
    }
}
