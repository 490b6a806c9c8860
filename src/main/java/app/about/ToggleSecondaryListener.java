/*
 * Debug-screen click handler that flips the fragment's remoteConfigExpanded flag, then rebuilds
 * the debug content so that section is shown or hidden.
 */
package app.about;

import android.view.View;

public final class ToggleSecondaryListener implements View.OnClickListener {
    public final DebugFragment owner;

    public ToggleSecondaryListener(DebugFragment debugFragment) {
        owner = debugFragment;
    }

    @Override
    public final void onClick(View view) {
        DebugFragment debugFragment = this.owner;
        debugFragment.remoteConfigExpanded ^= true;
        debugFragment.buildDebugContent();
    }
}
