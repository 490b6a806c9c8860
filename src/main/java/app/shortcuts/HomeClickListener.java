/*
 * Forwards a tap on the home shortcut row to the adapter's listener, cast to the shortcuts
 * fragment, as a tap on the HOME shortcut type.
 */
package app.shortcuts;

import android.view.View;

public final class HomeClickListener implements View.OnClickListener {
    public final ShortcutAdapter owner;

    @Override
    public final void onClick(View view) {
        ShortcutsFragment listener = (ShortcutsFragment) owner.listener;
        ShortcutViewModel.ShortcutType shortcutType = ShortcutViewModel.ShortcutType.HOME;
        listener.onShortcutTapped(shortcutType);
    }

    public HomeClickListener(ShortcutAdapter owner) {
        this.owner = owner;
    }
}
