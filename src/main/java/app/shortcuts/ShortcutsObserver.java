/*
 * Watches the cluster data and reloads the fragment's shortcut list on every change, ignoring the
 * new value; the fragment's adapter must already exist.
 */
package app.shortcuts;

import androidx.lifecycle.Observer;

/**
 * Reloads the shortcut list whenever the cluster data changes.
 */
public final class ShortcutsObserver implements Observer {
    public final ShortcutsFragment shortcutsFragment;

    public ShortcutsObserver(ShortcutsFragment shortcutsFragment) {
        this.shortcutsFragment = shortcutsFragment;
    }

    @Override
    public final void onChanged(Object t) {
        shortcutsFragment.shortcutAdapter.loadShortcutList();
    }
}
