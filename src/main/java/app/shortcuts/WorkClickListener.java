/*
 * Forwards a tap on the work shortcut row to the shortcuts fragment as a tap on the WORK shortcut
 * type, mirroring the home row's click handler.
 */
package app.shortcuts;

import android.view.View;

public final class WorkClickListener implements View.OnClickListener {
    public final ShortcutAdapter owner;

    @Override
    public final void onClick(View view) {
        ShortcutsFragment listener = (ShortcutsFragment) owner.listener;
        ShortcutViewModel.ShortcutType shortcutType = ShortcutViewModel.ShortcutType.WORK;
        listener.onShortcutTapped(shortcutType);
    }

    public WorkClickListener(ShortcutAdapter owner) {
        this.owner = owner;
    }
}
