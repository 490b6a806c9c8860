/*
 * Switches the server environment to production on click. CommsHelper is set to PRD first, then
 * the PushNotificationHelper singleton refreshes its registration URL using the host activity, and
 * finally the debug content is rebuilt.
 */
package app.about;

import android.view.View;

import java.util.Objects;

import app.comms.CommsHelper;
import app.notification.PushNotificationHelper;

public final class SwitchToPrdEnvClickListener implements View.OnClickListener {
    public final /* synthetic */ DebugFragment f$0;

    public /* synthetic */ SwitchToPrdEnvClickListener(DebugFragment debugFragment) {
        this.f$0 = debugFragment;
    }

    public final void onClick(View view) {
        DebugFragment debugFragment = this.f$0;
        Objects.requireNonNull(debugFragment);
        CommsHelper.setEnvironment(CommsHelper.ServerEnvironment.PRD);
        PushNotificationHelper.getInstance().updateRegisterUrl(debugFragment.getActivity());
        debugFragment.buildDebugContent();
    }
}
