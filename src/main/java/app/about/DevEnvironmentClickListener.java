/*
 * Points the app at the DEV server environment. It then updates the push registration URL using
 * the fragment's activity, and refreshes the debug fragment last, after both changes.
 */
package app.about;

import android.view.View;

import app.comms.CommsHelper;
import app.notification.PushNotificationHelper;

public final class DevEnvironmentClickListener implements View.OnClickListener {
    public final DebugFragment fragment;

    @Override
    public final void onClick(final View v) {
        DebugFragment debugFragment = this.fragment;
        CommsHelper.ServerEnvironment environment = CommsHelper.ServerEnvironment.DEV;
        CommsHelper.setEnvironment(environment);
        PushNotificationHelper.getInstance().updateRegisterUrl(debugFragment.getActivity());
        debugFragment.refresh();
    }

    public DevEnvironmentClickListener(DebugFragment debugFragment) {
        this.fragment = debugFragment;
    }
}
