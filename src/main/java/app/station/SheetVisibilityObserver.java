/*
 * Uses each emitted map only as a trigger and never reads it. On every emission, it sets the
 * shortcut button according to whether the station sheet is expanded (state 3), then refreshes the
 * shortcut icon.
 */
package app.station;

import androidx.lifecycle.Observer;

import java.util.HashMap;

public final class SheetVisibilityObserver implements Observer {
    public final StationInfoFragment fragment;

    @Override
    public final void onChanged(Object obj)
    {
        HashMap<String,Integer> data = (HashMap<String,Integer>)obj;

        // A null sheet state counts as not expanded, so the button update is passed false.
        if(
                this.fragment.panelViewModel.getStationSheetState().getValue() != null &&
                        this.fragment.panelViewModel.getStationSheetState().getValue() == 3
        ){
            this.fragment.updateShortcutButton(true);
        }else{
            this.fragment.updateShortcutButton(false);
        }

        this.fragment.updateShortcutIcon();
    }

    public SheetVisibilityObserver(StationInfoFragment fragment) {
        this.fragment = fragment;
    }
}
