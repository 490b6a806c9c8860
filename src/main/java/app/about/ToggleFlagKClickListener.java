/*
 * Flips the debug fragment's notificationsExpanded flag on each click and rebuilds the debug
 * content, so two clicks return the flag to where it started.
 */
package app.about;

import android.view.View;

public final class ToggleFlagKClickListener implements View.OnClickListener {
    public final /* synthetic */ DebugFragment f$0;

    public /* synthetic */ ToggleFlagKClickListener(DebugFragment debugFragment) {
        this.f$0 = debugFragment;
    }

    public final void onClick(View view) {
        DebugFragment debugFragment = this.f$0;
        debugFragment.notificationsExpanded = !debugFragment.notificationsExpanded;
        debugFragment.buildDebugContent();
    }
}
