/*
 * Wipes all stored MapController preferences on click and then redraws the debug screen.
 */
package app.about;

import android.view.View;

import java.util.Objects;

import app.debug.tooltip.MapController;
import app.logging.AppLogger;

public final class ResetAllClickListener implements View.OnClickListener {
    public final /* synthetic */ DebugFragment f$0;

    public /* synthetic */ ResetAllClickListener(DebugFragment debugFragment) {
        this.f$0 = debugFragment;
    }

    public final void onClick(View view) {
        DebugFragment debugFragment = this.f$0;
        MapController mapController = MapController.getInstance();
        Objects.requireNonNull(mapController);
        AppLogger.debug(MapController.TAG, "resetAll");
        // Clearing comes before buildDebugContent so that the rebuilt screen reads the emptied
        // store rather than the old values.
        mapController.preferences.edit().clear().apply();
        debugFragment.buildDebugContent();
    }
}
