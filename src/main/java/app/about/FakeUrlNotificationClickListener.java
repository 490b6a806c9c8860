/*
 * Posts a local URL-type test notification from the debug screen. On click it takes the fragment's
 * activity and has the push client of the PushNotificationHelper singleton build a URL test
 * message. It then passes that message to the PushRegistrar singleton for display.
 */
package app.about;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Objects;

import app.logging.AppLogger;
import app.notification.PushNotificationHelper;
import app.push.PushHandler;
import app.push.PushRegistrar;

public final class FakeUrlNotificationClickListener implements View.OnClickListener {
    public final /* synthetic */ DebugFragment f$0;

    public /* synthetic */ FakeUrlNotificationClickListener(DebugFragment debugFragment) {
        this.f$0 = debugFragment;
    }

    public final void onClick(View view) {
        Fragment fragment = this.f$0;
        Objects.requireNonNull(fragment);
        PushNotificationHelper pushNotificationHelper = PushNotificationHelper.getInstance();
        FragmentActivity activity = fragment.getActivity();
        Objects.requireNonNull(pushNotificationHelper);
        AppLogger.debug(PushNotificationHelper.TAG, "fakeUrlNotification");
        PushHandler pushRegistrar = pushNotificationHelper.pushClient;
        Objects.requireNonNull(pushRegistrar);
        // Unlike the deep-link variant, no payload string is supplied; null is passed through to
        // buildTestMessage as is.
        PushRegistrar.getInstance().showLocalNotification(activity, pushRegistrar.buildTestMessage(activity, "URL", null));
    }
}
