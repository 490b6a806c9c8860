/*
 * Simulates a received push message inside the app. It builds a "SIMPLE" test message with no link
 * and stores it as the "intentRemoteMessage" extra of an intent whose action has the same name.
 * The push client then handles that intent and opens the notification.
 */
package app.about;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.logging.AppLogger;
import app.notification.PushNotificationHelper;
import app.push.PushHandler;
import app.push.PushRegistrar;

public final class FakePopupClickListener implements View.OnClickListener {
    public final DebugFragment fragment;

    @Override
    public final void onClick(final View v) {
        DebugFragment debugFragment = this.fragment;
        PushNotificationHelper helper = PushNotificationHelper.getInstance();
        FragmentActivity activity = debugFragment.getActivity();
        AppLogger.debug(PushNotificationHelper.TAG, "fakePopup");
        PushHandler registrar = helper.pushClient;
        Intent intent = new Intent();
        intent.setAction("intentRemoteMessage");
        intent.putExtra("intentRemoteMessage",
                PushRegistrar.getInstance().buildMessageBundle(registrar.buildTestMessage(activity, "SIMPLE", null)));
        // handleIntent runs before openNotification, so the fake message has been passed in before
        // the notification is opened.
        registrar.handleIntent(activity, intent);
        registrar.openNotification(activity);
    }

    public FakePopupClickListener(DebugFragment debugFragment) {
        this.fragment = debugFragment;
    }
}
