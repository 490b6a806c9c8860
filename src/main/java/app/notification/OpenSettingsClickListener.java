/*
 * Positive-button handler for NotificationFailureDialog: it opens the app store through AppUtils
 * when it can, and always dismisses the dialog.
 */
package app.notification;

import android.view.View;

import app.core.AppUtils;

public final class OpenSettingsClickListener implements View.OnClickListener {
    public final NotificationFailureDialog dialog;

    public OpenSettingsClickListener(NotificationFailureDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        NotificationFailureDialog dialog = this.dialog;
        // Without an attached activity there is nothing to launch from, so the store step is
        // skipped but the dialog still closes.
        if (dialog.getActivity() != null) {
            AppUtils.openAppStore(dialog.getActivity());
        }
        dialog.dismiss();
    }
}
