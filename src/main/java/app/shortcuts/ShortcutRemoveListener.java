package app.shortcuts;

import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

final public class ShortcutRemoveListener implements View.OnClickListener {
    final public ShortcutAdapter owner;
    final public PlaceEntry item;

    @Override
    public final void onClick(View view) {
        ShortcutAdapter shortcutAdapter = owner;
        PlaceEntry placeEntry = item;
        ShortcutsFragment shortcutsFragment = (ShortcutsFragment) shortcutAdapter.listener;
        if (shortcutsFragment.getContext() != null) {
            shortcutsFragment.shortcutsViewModel.removeShortcut(placeEntry.id);
            ShortcutAdapter shortcutAdapter2 = shortcutsFragment.shortcutAdapter;
            String str = placeEntry.id;
            int i2 = 0;
            int i3 = 0;
            while (true) {
                if (i3 >= shortcutAdapter2.items.size()) {
                    break;
                }
                PlaceItem placeItem = shortcutAdapter2.items.get(i3);
                if ((placeItem instanceof PlaceEntry) && ((PlaceEntry) placeItem).id.equals(str)) {
                    i2 = i3;
                    break;
                }
                i3++;
            }
            if (i2 > 0) {
                shortcutAdapter2.items.remove(i2);
                shortcutAdapter2.notifyItemRemoved(i2);
            }
            AnalyticsManager.getInstance().logEventToFirebase("Shortcuts_Shortcuts_Edit_Shortcut_Remove");
        }
    }

    public ShortcutRemoveListener(ShortcutAdapter shortcutAdapter, PlaceEntry placeEntry) {
        this.owner = shortcutAdapter;
        this.item = placeEntry;
    }
}
