package app.about;

import android.view.View;

/**
 * Flips the debug fragment's notificationsExpanded flag and refreshes the fragment.
 * TogglePushOptionsClickListener flips the same flag, so the two listeners share one state.
 */
public final class ToggleNotificationClickListener implements View.OnClickListener {
    public final DebugFragment fragment;

    @Override
    public void onClick(View v) {
        DebugFragment debugFragment = this.fragment;
        debugFragment.notificationsExpanded = !debugFragment.notificationsExpanded;
        debugFragment.refresh();
    }

    public ToggleNotificationClickListener(DebugFragment debugFragment) {
        this.fragment = debugFragment;
    }
}
