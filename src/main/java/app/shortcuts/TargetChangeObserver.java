/*
 * Responds to a new shortcut type by posting a DelayedTargetRunnable on the fragment's handler
 * half a second later, unless editing is on.
 */
package app.shortcuts;

import androidx.lifecycle.Observer;

public final class TargetChangeObserver implements Observer {
    public final ShortcutsFragment fragment;

    @Override
    public final void onChanged(Object obj) {
        ShortcutsFragment shortcutsFragment = this.fragment;
        ShortcutViewModel.ShortcutType shortcutType = (ShortcutViewModel.ShortcutType) obj;

        // Only jump to the shortcut when not editing
        if (!shortcutsFragment.shortcutsViewModel.getIsEditing().getValue()) {
            // A change that arrives while editing is dropped, not queued; the posted runnable
            // reads the shortcut 500 ms later.
            shortcutsFragment.handler.postDelayed(new DelayedTargetRunnable(shortcutsFragment, shortcutType), 500L);
        }
    }

    public TargetChangeObserver(ShortcutsFragment shortcutsFragment) {
        this.fragment = shortcutsFragment;
    }
}
