/*
 * Removes a shortcut when its remove control is clicked. It asks the fragment's view model to drop
 * the entry by id, then deletes the matching row from the fragment's adapter and logs an analytics
 * event. Nothing runs while the fragment has no context.
 */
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
        // Casting the adapter's listener throws ClassCastException if it is not a
        // ShortcutsFragment.
        ShortcutsFragment shortcutsFragment = (ShortcutsFragment) shortcutAdapter.listener;
        if (shortcutsFragment.getContext() != null) {
            shortcutsFragment.shortcutsViewModel.removeShortcut(placeEntry.id);
            ShortcutAdapter adapter = shortcutsFragment.shortcutAdapter;
            String id = placeEntry.id;
            int index = 0;
            int i = 0;
            // Scans for the first PlaceEntry whose id equals the clicked id, skipping other row
            // types. If nothing matches, index stays 0.
            while (true) {
                if (i >= adapter.items.size()) {
                    break;
                }
                PlaceItem placeItem = adapter.items.get(i);
                if ((placeItem instanceof PlaceEntry) && ((PlaceEntry) placeItem).id.equals(id)) {
                    index = i;
                    break;
                }
                i++;
            }
            // Only a position above 0 is removed and reported to the adapter, so a row at position
            // 0 stays in the list.
            if (index > 0) {
                adapter.items.remove(index);
                adapter.notifyItemRemoved(index);
            }
            AnalyticsManager.getInstance().logEventToFirebase("Shortcuts_Shortcuts_Edit_Shortcut_Remove");
        }
    }

    public ShortcutRemoveListener(ShortcutAdapter shortcutAdapter, PlaceEntry placeEntry) {
        this.owner = shortcutAdapter;
        this.item = placeEntry;
    }
}
