/*
 * Debug-screen click handler that flips the fragment's analyticsExpanded flag, then rebuilds the
 * debug content so the analytics section opens or closes.
 */
package app.about;

import android.view.View;

public final class ToggleAnalyticsListener implements View.OnClickListener {
    public final DebugFragment owner;

    public ToggleAnalyticsListener(DebugFragment debugFragment) {
        owner = debugFragment;
    }

    @Override
    public final void onClick(View view) {
        DebugFragment debugFragment = this.owner;
        debugFragment.analyticsExpanded ^= true;
        debugFragment.buildDebugContent();
    }
}
