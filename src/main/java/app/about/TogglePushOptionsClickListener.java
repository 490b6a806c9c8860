package app.about;

import android.view.View;

/**
 * Flips the debug fragment's notificationsExpanded flag and refreshes the fragment.
 * ToggleNotificationClickListener flips the same flag, so a click on either button reverses the
 * other's.
 */
public final class TogglePushOptionsClickListener implements View.OnClickListener {
    public final DebugFragment fragment;

    @Override
    public void onClick(View v) {
        DebugFragment debugFragment = this.fragment;
        debugFragment.notificationsExpanded = !debugFragment.notificationsExpanded;
        debugFragment.refresh();
    }

    public TogglePushOptionsClickListener(DebugFragment debugFragment) {
        this.fragment = debugFragment;
    }
}
