/*
 * Observer that ignores the emitted value and reloads the shortcut adapter's list whenever the
 * observed data changes.
 */
package app.shortcuts;

import androidx.lifecycle.Observer;

public final class MapsUpdateObserver implements Observer {
    public final ShortcutsFragment fragment;

    @Override
    public final void onChanged(Object obj) {
        this.fragment.shortcutAdapter.loadShortcutList();
    }

    public MapsUpdateObserver(ShortcutsFragment shortcutsFragment) {
        this.fragment = shortcutsFragment;
    }
}
