package app.about;

import android.view.View;

/**
 * Shows or hides the debug screen's Back Stack section.
 */
public final class ToggleBackStackClickListener implements View.OnClickListener {
    public final DebugFragment fragment;

    public ToggleBackStackClickListener(DebugFragment debugFragment) {
        this.fragment = debugFragment;
    }

    @Override
    public void onClick(View v) {
        DebugFragment debugFragment = this.fragment;
        debugFragment.backStackExpanded = !debugFragment.backStackExpanded;
        debugFragment.buildDebugContent();
    }
}
