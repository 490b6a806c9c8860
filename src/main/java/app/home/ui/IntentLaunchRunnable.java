/*
 * Task that starts an activity for a stored intent, using the context of the notification panel's
 * layout.
 */
package app.home.ui;

import android.content.Intent;

import java.util.Objects;

public final class IntentLaunchRunnable implements Runnable {
    public final NotificationPanel notificationPanel;
    public final Intent intent;

    public IntentLaunchRunnable(NotificationPanel notificationPanel, Intent intent) {
        this.notificationPanel = notificationPanel;
        this.intent = intent;
    }

    @Override
    public final void run() {
        NotificationPanel notificationPanel = this.notificationPanel;
        Intent intent = this.intent;
        // Fails fast if the panel is null.
        Objects.requireNonNull(notificationPanel);
        try {
            notificationPanel.notificationLayout.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
