package app.about;

import android.view.View;

/**
 * Shows or hides the debug screen's Device Info section.
 */
public final class ToggleDeviceInfoClickListener implements View.OnClickListener {
    public final DebugFragment fragment;

    public ToggleDeviceInfoClickListener(DebugFragment debugFragment) {
        this.fragment = debugFragment;
    }

    @Override
    public void onClick(View v) {
        DebugFragment debugFragment = this.fragment;
        debugFragment.deviceInfoExpanded = !debugFragment.deviceInfoExpanded;
        debugFragment.buildDebugContent();
    }
}
