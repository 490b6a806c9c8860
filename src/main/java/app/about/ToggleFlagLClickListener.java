/*
 * Flips the debug fragment's adsExpanded flag on each click, then rebuilds the debug content so
 * the screen is redrawn with the new value.
 */
package app.about;

import android.view.View;

public final class ToggleFlagLClickListener implements View.OnClickListener {
    public final /* synthetic */ DebugFragment f$0;

    public /* synthetic */ ToggleFlagLClickListener(DebugFragment debugFragment) {
        this.f$0 = debugFragment;
    }

    public final void onClick(View view) {
        DebugFragment debugFragment = this.f$0;
        debugFragment.adsExpanded = !debugFragment.adsExpanded;
        debugFragment.buildDebugContent();
    }
}
