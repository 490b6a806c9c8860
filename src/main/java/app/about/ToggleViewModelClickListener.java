package app.about;

import android.view.View;

/**
 * Shows or hides the debug screen's View Model section.
 */
public final class ToggleViewModelClickListener implements View.OnClickListener {
    public final DebugFragment fragment;

    public ToggleViewModelClickListener(DebugFragment debugFragment) {
        this.fragment = debugFragment;
    }

    @Override
    public void onClick(View v) {
        DebugFragment debugFragment = this.fragment;
        debugFragment.viewModelExpanded = !debugFragment.viewModelExpanded;
        debugFragment.buildDebugContent();
    }
}
