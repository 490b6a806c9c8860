/*
 * Click listener that hides the notification panel it holds; each click calls hideIfVisible,
 * whatever view was clicked.
 */
package app.home.ui;

import android.view.View;

public final class ControllerClickListener implements View.OnClickListener {
    public final NotificationPanel controller;

    public ControllerClickListener(NotificationPanel notificationPanel) {
        this.controller = notificationPanel;
    }

    @Override
    public final void onClick(View view) {
        this.controller.hideIfVisible();
    }
}
