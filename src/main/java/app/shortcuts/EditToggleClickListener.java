/*
 * Click handler for the edit button: it logs an analytics event and then flips the isEditing flag
 * in the view model.
 */
package app.shortcuts;

import android.os.Bundle;
import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

public final class EditToggleClickListener implements View.OnClickListener {
    public final ShortcutsFragment fragment;

    @Override
    public final void onClick(View view) {
        ShortcutsFragment shortcutsFragment = this.fragment;

        // The flag still holds the state before the click. True means this click ends editing, so
        // the Done event is logged.
        if (shortcutsFragment.shortcutsViewModel.getIsEditing().getValue()) {
            long lastUpdated = shortcutsFragment.shortcutsViewModel.lastUpdated;

            Bundle bundle = new Bundle();
            // MapsChangeObserver sets lastUpdated when editing turns on, and zero means it was
            // never set, so time_spent is left out. Example: 12,400 ms elapsed gives 12 after
            // integer division.
            if(lastUpdated != 0) {
                bundle.putLong("time_spent", (System.currentTimeMillis() - lastUpdated) / 1000);
            }

            AnalyticsManager.getInstance().logEventToFirebase("Shortcuts_Shortcuts_Edit_Done", bundle);
        } else {
            AnalyticsManager.getInstance().logEventToFirebase("Shortcuts_Shortcuts_Edit");

        }

        shortcutsFragment.shortcutsViewModel.getIsEditing().setValue(!shortcutsFragment.shortcutsViewModel.getIsEditing().getValue());
    }

    public EditToggleClickListener(ShortcutsFragment shortcutsFragment) {
        this.fragment = shortcutsFragment;
    }
}
