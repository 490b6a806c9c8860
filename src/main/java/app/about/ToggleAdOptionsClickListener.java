package app.about;

import android.view.View;

/**
 * Flips the debug fragment's adsExpanded flag and refreshes the fragment to reflect it. Each click
 * alternates the ad options section between expanded and collapsed.
 */
public final class ToggleAdOptionsClickListener implements View.OnClickListener {
    public final DebugFragment fragment;

    @Override
    public void onClick(View v) {
        DebugFragment debugFragment = this.fragment;
        debugFragment.adsExpanded = !debugFragment.adsExpanded;
        debugFragment.refresh();
    }

    public ToggleAdOptionsClickListener(DebugFragment debugFragment) {
        this.fragment = debugFragment;
    }
}
