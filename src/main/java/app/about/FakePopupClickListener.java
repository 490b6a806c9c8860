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
        AppLogger.d(PushNotificationHelper.TAG, "fakePopup");
        PushRegistrar registrar = helper.registrar;
        Intent intent = new Intent();
        intent.setAction("intentRemoteMessage");
        intent.putExtra("intentRemoteMessage",
                PushHandler.getInstance().createRemoteMessage(registrar.createMessage(activity, "SIMPLE", null)));
        registrar.handleIntent(activity, intent);
        registrar.showPendingPopup(activity);
    }

    public FakePopupClickListener(DebugFragment debugFragment) {
        this.fragment = debugFragment;
    }
}
