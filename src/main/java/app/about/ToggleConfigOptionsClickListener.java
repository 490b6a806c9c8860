package app.about;

import android.view.View;

/**
 * Flips the debug fragment's remoteConfigExpanded flag and refreshes the fragment to reflect it.
 * Each click alternates the config section between expanded and collapsed.
 */
public final class ToggleConfigOptionsClickListener implements View.OnClickListener {
    public final DebugFragment fragment;

    @Override
    public void onClick(View v) {
        DebugFragment debugFragment = this.fragment;
        debugFragment.remoteConfigExpanded = !debugFragment.remoteConfigExpanded;
        debugFragment.refresh();
    }

    public ToggleConfigOptionsClickListener(DebugFragment debugFragment) {
        this.fragment = debugFragment;
    }
}
