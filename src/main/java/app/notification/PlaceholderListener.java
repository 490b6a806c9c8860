/*
 * PushObserver whose constructor takes a PushNotificationHelper and keeps no reference to it.
 */
package app.notification;

import app.push.PushObserver;

public class PlaceholderListener implements PushObserver {
    public PlaceholderListener(PushNotificationHelper helper) {
    }
}
