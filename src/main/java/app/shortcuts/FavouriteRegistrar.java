/*
 * Runnable that registers a shortcuts fragment as a navigation listener on the app's HomeNavigator
 * config.
 */
package app.shortcuts;

import app.home.ui.HomeNavigator;
import app.startup.Startup;

import java.util.Objects;

final public class FavouriteRegistrar implements Runnable {
    final public ShortcutsFragment fragment;

    @Override
    public final void run() {
        ShortcutsFragment shortcutsFragment = fragment;
        // A null fragment fails here, before anything is added to the listener list.
        Objects.requireNonNull(shortcutsFragment);
        ((HomeNavigator) Startup.instance.config).navigationListeners.add(shortcutsFragment);
    }

    public FavouriteRegistrar(ShortcutsFragment shortcutsFragment) {
        this.fragment = shortcutsFragment;
    }
}
