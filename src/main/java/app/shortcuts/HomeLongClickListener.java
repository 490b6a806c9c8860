/*
 * Turns a long press on the home shortcut row into a request that the shortcuts fragment clear the
 * HOME shortcut.
 */
package app.shortcuts;

import android.view.View;

public final class HomeLongClickListener implements View.OnLongClickListener {
    public final ShortcutAdapter owner;

    @Override
    public final boolean onLongClick(View view) {
        ShortcutsFragment listener = (ShortcutsFragment) owner.listener;
        ShortcutViewModel.ShortcutType shortcutType = ShortcutViewModel.ShortcutType.HOME;
        listener.clearShortcut(shortcutType);
        // Returning true consumes the press, so no ordinary click follows it.
        return true;
    }

    public HomeLongClickListener(ShortcutAdapter owner) {
        this.owner = owner;
    }
}
