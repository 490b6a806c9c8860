/*
 * Handles a tap on one saved place in the shortcut list, tied to the place given at construction.
 * In edit mode the tap opens the shortcut search to replace this place. Otherwise the shortcuts
 * fragment selects it as a station. Each path logs its own analytics event.
 */
package app.shortcuts;

import android.os.Bundle;
import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

import app.home.ui.HomeNavigator;
import app.logging.AppLogger;
import app.startup.Startup;

import java.util.Objects;

public final class ShortcutClickListener implements View.OnClickListener {
    public final ShortcutAdapter owner;
    /**
     * The place this row shows, which is logged and used on every tap.
     */
    public final PlaceEntry shortcut;

    @Override
    public final void onClick(View view) {
        ShortcutAdapter viewModel = this.owner;
        PlaceEntry shortcut = this.shortcut;
        ShortcutsFragment listener = (ShortcutsFragment) viewModel.listener;
        Objects.requireNonNull(listener);
        AppLogger.debug(ShortcutsFragment.TAG, "onClickedShortcuts ["+shortcut+"]");

        // if editing, just open up search to pick a replacement
        if (listener.shortcutsViewModel.getIsEditing().getValue()) {
            AnalyticsManager.getInstance().logEventToFirebase("Shortcuts_Shortcuts_Edit_Shortcut");
            Bundle bundle = new Bundle();
            bundle.putSerializable("ARG_searchType", ShortcutViewModel.ShortcutType.SHORTCUT);
            // Sending the place id tells the search which shortcut to replace, whereas the add
            // button sends none.
            bundle.putString("ARG_existingCluster", shortcut.id);
            ((HomeNavigator) Startup.instance.config).showShortcutSearch(bundle);
        }
        // otherwise select the shortcut
        else {
            AnalyticsManager.getInstance().logEventToFirebase("Shortcuts_Shortcuts_Shortcut");
            listener.selectStation(shortcut);
        }
    }

    public ShortcutClickListener(ShortcutAdapter owner, PlaceEntry shortcut) {
        this.owner = owner;
        this.shortcut = shortcut;
    }
}
