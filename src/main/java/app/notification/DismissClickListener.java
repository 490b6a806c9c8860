/*
 * Click handler for the failure dialog's negative button; it closes the dialog it was built with
 * and does nothing else.
 */
package app.notification;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final NotificationFailureDialog dialog;

    public DismissClickListener(NotificationFailureDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
