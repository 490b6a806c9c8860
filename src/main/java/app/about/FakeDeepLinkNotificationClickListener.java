/*
 * Posts a local test notification that carries a deep link, from the debug screen. On click it
 * takes the fragment's activity and asks the push client held by the PushNotificationHelper
 * singleton to build a DEEPLINK test message. It then hands that message to the PushRegistrar
 * singleton to display.
 */
package app.about;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.Objects;

import app.logging.AppLogger;
import app.notification.PushNotificationHelper;
import app.push.PushHandler;
import app.push.PushRegistrar;
import uk.co.mxdata.washingtonmetro.R;

public final class FakeDeepLinkNotificationClickListener implements View.OnClickListener {
    public final /* synthetic */ DebugFragment f$0;

    public /* synthetic */ FakeDeepLinkNotificationClickListener(DebugFragment debugFragment) {
        this.f$0 = debugFragment;
    }

    public final void onClick(View view) {
        Fragment fragment = this.f$0;
        Objects.requireNonNull(fragment);
        PushNotificationHelper pushNotificationHelper = PushNotificationHelper.getInstance();
        Context activity = fragment.getActivity();
        Objects.requireNonNull(pushNotificationHelper);
        AppLogger.debug(PushNotificationHelper.TAG, "fakeDeepLinkNotification");
        PushHandler pushRegistrar = pushNotificationHelper.pushClient;
        String deepLink = activity.getString(R.string.deep_link_scheme) + "://" + activity.getString(R.string.deep_link_host)
                + "/map";
        Objects.requireNonNull(pushRegistrar);
        PushRegistrar.getInstance().showLocalNotification(activity, pushRegistrar.buildTestMessage(activity, "DEEPLINK", deepLink));
    }
}
