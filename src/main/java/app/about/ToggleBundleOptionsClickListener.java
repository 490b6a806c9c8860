package app.about;

import android.view.View;

/**
 * Flips the debug fragment's otaDataExpanded flag and refreshes the fragment to reflect it. Each
 * click alternates the bundle section between expanded and collapsed.
 */
public final class ToggleBundleOptionsClickListener implements View.OnClickListener {
    public final DebugFragment fragment;

    @Override
    public void onClick(View v) {
        DebugFragment debugFragment = this.fragment;
        debugFragment.otaDataExpanded = !debugFragment.otaDataExpanded;
        debugFragment.refresh();
    }

    public ToggleBundleOptionsClickListener(DebugFragment debugFragment) {
        this.fragment = debugFragment;
    }
}
