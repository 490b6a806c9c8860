/*
 * Debug-screen click handler that asks the MapManager singleton to reset to the bundled map, using
 * the fragment's activity; it does not rebuild the debug content afterwards.
 */
package app.about;

import android.view.View;

import app.map.ota.MapManager;

import java.util.Objects;

public final class ResetMapClickListener implements View.OnClickListener {
    public final DebugFragment owner;

    public ResetMapClickListener(DebugFragment debugFragment) {
        owner = debugFragment;
    }

    @Override
    public final void onClick(View view) {
        DebugFragment debugFragment = this.owner;
        Objects.requireNonNull(debugFragment);
        MapManager.getInstance().resetToBundledMap(debugFragment.getActivity());
    }
}
