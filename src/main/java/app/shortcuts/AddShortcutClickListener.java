/*
 * Handles a tap on the adapter's add-shortcut button. It logs an analytics event recording whether
 * the shortcuts screen is in edit mode, then has the home navigator open the shortcut search to
 * pick a new shortcut.
 */
package app.shortcuts;

import android.os.Bundle;
import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

import app.home.ui.HomeNavigator;
import app.startup.Startup;

import java.util.Objects;

public final class AddShortcutClickListener implements View.OnClickListener {
    public final ShortcutAdapter owner;

    @Override
    public final void onClick(View view) {
        ShortcutsFragment listener = (ShortcutsFragment) owner.listener;
        Objects.requireNonNull(listener);

        // log to analytics
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_editing", listener.shortcutsViewModel.getIsEditing().getValue());
        AnalyticsManager.getInstance().logEventToFirebase("Shortcuts_Shortcuts_Add", bundle);

        // navigate
        Bundle args = new Bundle();
        // No existing place id is sent here, unlike the edit path in ShortcutClickListener.
        args.putSerializable("ARG_searchType", ShortcutViewModel.ShortcutType.SHORTCUT);
        ((HomeNavigator) Startup.instance.config).showShortcutSearch(args);
    }

    public AddShortcutClickListener(ShortcutAdapter owner) {
        this.owner = owner;
    }
}
