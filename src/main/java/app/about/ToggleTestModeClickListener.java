/*
 * Toggles push notification test mode. It reads "notification_test_enabled" from the
 * "firebasecounters" preferences, flips it between "t" and "f", then fetches the push token with a
 * RegistrationRequest that carries the new state. The debug fragment is refreshed last.
 */
package app.about;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import app.logging.AppLogger;
import app.notification.PushNotificationHelper;
import app.push.PushRegistrar;
import app.push.RegistrationRequest;

public final class ToggleTestModeClickListener implements View.OnClickListener {
    public final DebugFragment fragment;

    @Override
    public final void onClick(final View v) {
        DebugFragment debugFragment = this.fragment;
        PushNotificationHelper helper = PushNotificationHelper.getInstance();
        Context context = debugFragment.getActivity();
        AppLogger.debug(PushNotificationHelper.TAG, "toggleTestMode");
        PushRegistrar pushHandler = PushRegistrar.getInstance();
        boolean enabled = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("firebasecounters", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A missing value defaults to "f". Any stored value other than "f" (checked
        // case-insensitively) counts as on. So the first click writes "t" and sets enabled to
        // true, and the next click writes "f".
        if (sharedPreferences.getString("notification_test_enabled", "f").equalsIgnoreCase("f")) {
            editor.putString("notification_test_enabled", "t");
            enabled = true;
        } else {
            editor.putString("notification_test_enabled", "f");
        }
        // apply writes asynchronously. The new state is therefore also passed to
        // RegistrationRequest as enabled, not only stored.
        editor.apply();
        pushHandler.fetchToken(new RegistrationRequest(pushHandler, context, enabled));
        debugFragment.refresh();
    }

    public ToggleTestModeClickListener(DebugFragment debugFragment) {
        this.fragment = debugFragment;
    }
}
