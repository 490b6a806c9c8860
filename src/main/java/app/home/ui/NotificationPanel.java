/*
 * Binds the notification overlay views of a host activity and starts with the overlay hidden. It
 * registers itself as the push client's host and sets the toolbar's navigation click listener.
 */
package app.home.ui;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import app.push.PushHandler;
import app.notification.PushNotificationHelper;

import uk.co.mxdata.washingtonmetro.R;

public class NotificationPanel implements PushHandler.NotificationHost {

    public View notificationLayout;
    public WebView webView;
    public Toolbar toolbar;


    public NotificationPanel(Activity hostActivity) {
        notificationLayout = hostActivity.findViewById(R.id.notification_layout);
        toolbar = hostActivity.findViewById(R.id.notification_toolbar);
        webView = hostActivity.findViewById(R.id.notification_webview);
        notificationLayout.setVisibility(View.GONE);
        // This assignment replaces any previous host, so the push client sees the most recently
        // built panel.
        PushNotificationHelper.getInstance().pushClient.host = this;
        toolbar.setNavigationOnClickListener(new ControllerClickListener(this));
    }

    /**
     * Returns true only when it actually hid the overlay, which lets the caller tell whether
     * anything changed.
     */
    public boolean hideIfVisible() {
        if (notificationLayout.getVisibility() == View.VISIBLE) {
            notificationLayout.setVisibility(View.GONE);
            return true;
        }
        return false;
    }
}
