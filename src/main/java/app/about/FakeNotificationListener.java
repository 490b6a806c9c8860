/*
 * Debug-screen click handler that shows a local test notification. It gets the
 * PushNotificationHelper singleton and logs the request. It then asks the helper's push client to
 * build a test message of type SIMPLE for the fragment's activity. PushRegistrar then displays
 * that message locally.
 */
package app.about;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.logging.AppLogger;
import app.notification.PushNotificationHelper;
import app.push.PushHandler;
import app.push.PushRegistrar;

import java.util.Objects;

public final class FakeNotificationListener implements View.OnClickListener {
    public final DebugFragment owner;

    public FakeNotificationListener(DebugFragment debugFragment) {
        owner = debugFragment;
    }

    @Override
    public final void onClick(View view) {
        DebugFragment debugFragment = this.owner;
        Objects.requireNonNull(debugFragment);
        PushNotificationHelper instance = PushNotificationHelper.getInstance();
        FragmentActivity activity = debugFragment.getActivity();
        Objects.requireNonNull(instance);
        AppLogger.debug(PushNotificationHelper.TAG, "fakeSimpleNotification");
        PushHandler pushHandler = instance.pushClient;
        // Throws NullPointerException here if the helper has no push client, so no message is
        // built or shown in that case.
        Objects.requireNonNull(pushHandler);
        PushRegistrar.getInstance().showLocalNotification(activity, pushHandler.buildTestMessage(activity, "SIMPLE", null));
    }
}
