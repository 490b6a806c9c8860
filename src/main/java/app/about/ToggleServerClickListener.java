package app.about;

import android.view.View;

/**
 * Shows or hides the debug screen's Server Endpoint section.
 */
public final class ToggleServerClickListener implements View.OnClickListener {
    public final DebugFragment fragment;

    public ToggleServerClickListener(DebugFragment debugFragment) {
        this.fragment = debugFragment;
    }

    @Override
    public void onClick(View v) {
        DebugFragment debugFragment = this.fragment;
        debugFragment.serverExpanded = !debugFragment.serverExpanded;
        debugFragment.buildDebugContent();
    }
}
