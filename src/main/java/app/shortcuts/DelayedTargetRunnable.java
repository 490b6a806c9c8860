/*
 * Deferred action that selects the station held in the view model's home or work shortcut,
 * depending on the type it was built with. Any other type, such as NONE, does nothing.
 */
package app.shortcuts;

public final class DelayedTargetRunnable implements Runnable {
    public final ShortcutsFragment fragment;
    public final ShortcutViewModel.ShortcutType type;

    @Override
    public final void run() {
        ShortcutsFragment shortcutsFragment = this.fragment;
        ShortcutViewModel.ShortcutType shortcutType = this.type;

        if (shortcutType == ShortcutViewModel.ShortcutType.HOME) {
            // The LiveData value is read when the runnable runs, so after a delay it reflects the
            // shortcut as it is then.
            shortcutsFragment.selectStation(shortcutsFragment.shortcutsViewModel.getHomeShortcut().getValue());
        } else if (shortcutType == ShortcutViewModel.ShortcutType.WORK) {
            shortcutsFragment.selectStation(shortcutsFragment.shortcutsViewModel.getWorkShortcut().getValue());
        }
    }

    public DelayedTargetRunnable(ShortcutsFragment shortcutsFragment, ShortcutViewModel.ShortcutType shortcutType) {
        this.fragment = shortcutsFragment;
        this.type = shortcutType;
    }
}
