/*
 * Long-press handler that always clears the WORK shortcut through the adapter's listener, cast to
 * ShortcutsFragment, whichever view was pressed.
 */
package app.shortcuts;

import android.view.View;

final public class ShortcutLongClickListener implements View.OnLongClickListener {
    final public ShortcutAdapter owner;

    @Override
    public final boolean onLongClick(View view) {
        ShortcutAdapter.ShortcutActionListener shortcutActionListener = owner.listener;
        ShortcutViewModel.ShortcutType shortcutType = ShortcutViewModel.ShortcutType.WORK;
        ((ShortcutsFragment) shortcutActionListener).clearShortcut(shortcutType);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    public ShortcutLongClickListener(ShortcutAdapter shortcutAdapter) {
        this.owner = shortcutAdapter;
    }
}
