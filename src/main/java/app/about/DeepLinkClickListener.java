/*
 * Posts a local test notification that carries a deep link. It builds the link from three string
 * resources, has the push client wrap it in a "DEEPLINK" test message, and hands that message to
 * PushRegistrar for display.
 */
package app.about;

import android.content.Context;
import android.view.View;

import app.logging.AppLogger;
import app.notification.PushNotificationHelper;
import app.push.PushHandler;
import app.push.PushRegistrar;
import uk.co.mxdata.washingtonmetro.R;

public final class DeepLinkClickListener implements View.OnClickListener {
    public final DebugFragment fragment;

    @Override
    public final void onClick(final View v) {
        DebugFragment debugFragment = this.fragment;
        PushNotificationHelper helper = PushNotificationHelper.getInstance();
        Context activity = debugFragment.getActivity();
        AppLogger.debug(PushNotificationHelper.TAG, "fakeDeepLinkNotification");
        PushHandler registrar = helper.pushClient;
        String link = activity.getString(R.string.deep_link_scheme) + "://" + activity.getString(R.string.deep_link_host)
                + "/" + activity.getString(R.string.deep_link_subscription_segment);
        PushRegistrar.getInstance().showLocalNotification(activity, registrar.buildTestMessage(activity, "DEEPLINK", link));
    }

    public DeepLinkClickListener(DebugFragment debugFragment) {
        this.fragment = debugFragment;
    }
}
