package app.about;

import android.view.View;

/**
 * Shows or hides the debug screen's Tooltips section.
 */
public final class ToggleTooltipsClickListener implements View.OnClickListener {
    public final DebugFragment fragment;

    public ToggleTooltipsClickListener(DebugFragment debugFragment) {
        this.fragment = debugFragment;
    }

    @Override
    public void onClick(View v) {
        DebugFragment debugFragment = this.fragment;
        debugFragment.tooltipsExpanded = !debugFragment.tooltipsExpanded;
        debugFragment.buildDebugContent();
    }
}
