/*
 * Requests the push token from PushRegistrar. A ShareTokenCallback bound to the debug fragment is
 * wrapped, together with the push client, in a TokenCallbackAdapter that receives the result.
 */
package app.about;

import android.view.View;

import app.logging.AppLogger;
import app.notification.PushNotificationHelper;
import app.push.PushHandler;
import app.push.PushRegistrar;
import app.push.TokenCallbackAdapter;

public final class FetchTokenClickListener implements View.OnClickListener {
    public final DebugFragment fragment;

    @Override
    public final void onClick(final View v) {
        DebugFragment debugFragment = this.fragment;
        PushNotificationHelper helper = PushNotificationHelper.getInstance();
        // The callback holds the fragment, so the fetched token is tied back to the debug screen
        // that asked for it.
        ShareTokenCallback callback = new ShareTokenCallback(debugFragment);
        AppLogger.debug(PushNotificationHelper.TAG, "getToken");
        PushHandler registrar = helper.pushClient;
        PushRegistrar.getInstance().fetchToken(new TokenCallbackAdapter(registrar, callback));
    }

    public FetchTokenClickListener(DebugFragment debugFragment) {
        this.fragment = debugFragment;
    }
}
