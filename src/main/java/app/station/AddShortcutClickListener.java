/*
 * Saves the station shown in the fragment as a shortcut, but only once the panel view model
 * reports ready; earlier clicks do nothing. It builds the entry from the fragment's view models,
 * refreshes the shortcut icon and button, then logs an analytics event keyed by the place code.
 */
package app.station;

import android.os.Bundle;
import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

import app.shortcuts.PlaceEntry;

public final class AddShortcutClickListener implements android.view.View.OnClickListener {
    public final StationInfoFragment fragment;

    @Override
    public final void onClick(View view) {
        if (this.fragment.panelViewModel.isReady()) {
            this.fragment.panelViewModel.adLoader.onEvent();

            String name = this.fragment.stationViewModel.place.getName();
            String code = this.fragment.stationViewModel.place.code;
            String id;
            // When a point of interest is set, its name and id replace the place's. Otherwise the
            // place code doubles as the id, so the entry's id and code are equal.
            if (this.fragment.stationViewModel.poi != null) {
                name = this.fragment.stationViewModel.poi.getName();
                id = this.fragment.stationViewModel.poi.getId();
            } else {
                id = code;
            }

            PlaceEntry entry = new PlaceEntry(id, name, code);
            this.fragment.shortcutViewModel.saveShortcut(entry);
            this.fragment.updateShortcutIcon();
            this.fragment.updateShortcutButton(true);
            Bundle bundle = new Bundle();
            bundle.putString("identifier", this.fragment.stationViewModel.place.code);
            AnalyticsManager.getInstance().logEventToFirebase("CardView_StationInfo_Boards_AddShortcut", bundle);
        }
    }

    public AddShortcutClickListener(StationInfoFragment fragment) {
        this.fragment = fragment;
    }
}
