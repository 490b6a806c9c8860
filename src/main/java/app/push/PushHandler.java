/*
 * Turns tapped push notifications into a deferred launch and builds local test messages. The
 * constructor links this handler to the PushRegistrar singleton as its listener, so registration
 * results come back through onPushRegisterSuccess and onPushRegisterFail. handleIntent reads the
 * message bundle from an incoming intent, wraps it in an intent for InternalNotificationActivity
 * and keeps it in pendingIntent. A later openNotification call starts that intent; for a DEEPLINK
 * message whose link no activity can open, it shows a failure dialog instead. buildTestMessage
 * assembles a RemoteMessage with the same data keys that received messages carry.
 */
package app.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.google.firebase.messaging.RemoteMessage;
import com.melvovio.notifications.InternalNotificationActivity;

import app.logging.DebugLog;
import app.util.KotlinUtils;

import app.home.ui.HomeNavigator;
import app.home.ui.NotificationPanel;
import app.notification.NotificationFailureDialog;
import app.startup.Startup;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PushHandler implements PushListener {

    public static final String TAG = "j";

    /**
     * Filled lazily by getInstance; PushRegistrar.launchUrl also reads host through it.
     */
    public static PushHandler instance;
    public Callbacks registrar;
    public NewNotificationListener notificationListener;
    /**
     * When non-null it is cast to NotificationPanel by openNotification and by
     * PushRegistrar.launchUrl, so any value set here must be a NotificationPanel.
     */
    public NotificationHost host;
    /**
     * Appended to test titles and bodies, then incremented once per built test message: the first
     * reads "Test Notification Title 1", the next "Test Notification Title 2".
     */
    public int messageCounter = 1;
    /**
     * Set by handleIntent and read by openNotification; starting it does not clear it, so a second
     * openNotification call launches the same intent again.
     */
    public Intent pendingIntent;


    public PushHandler() {
        PushRegistrar pushRegistrar = PushRegistrar.getInstance();
        registrar = pushRegistrar;
        // Registering as listener lets PushRegistrar report onPushRegisterSuccess and
        // onPushRegisterFail, which it reaches by casting the listener to PushHandler.
        pushRegistrar.listener = this;
    }

    public static PushHandler getInstance() {
        // Created on the first call and reused afterwards; there is no locking around this check.
        if (instance == null) {
            instance = new PushHandler();
        }

        return instance;
    }



    public interface NewNotificationListener {

        void onNewNotification();

    }


    public interface NotificationHost {

    }


    /**
     * Callback for get FirebaseToken
     */
    public interface ResultCallback {

        void onResult(String result);

    }

    /**
     * Does nothing until handleIntent has stored an intent; the stored intent always carries the
     * "intentRemoteMessage" bundle, which this method reads to decide on the deep link check.
     */
    public void openNotification(Context context) {
        if (pendingIntent != null) {
            Bundle bundle = pendingIntent.getBundleExtra("intentRemoteMessage");
            String typeString = bundle.getString("mxd_type");
            if ("DEEPLINK".equals(typeString)) {

                String deepLinkUrl = bundle.getString("mxd_deeplink");

                PackageManager packageManager = context.getPackageManager();
                Intent localIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkUrl));
                // resolveActivity returns null when no installed activity handles a VIEW intent
                // for this URI, for example a scheme nothing registers.
                boolean isIntentSafe = localIntent.resolveActivity(packageManager) != null;

                if (!isIntentSafe) {
                    DebugLog.e(TAG, "remote message is to a deep link we do not support");

                    // The dialog needs the fragment manager of the HomeNavigator reached through
                    // Startup, so it is shown only while a host is attached; without one the link
                    // is just logged.
                    if (host != null) {

                        NotificationPanel notPanel = (NotificationPanel) host;
                        HomeNavigator navigator = (HomeNavigator) Startup.instance.config;
                        new NotificationFailureDialog().show(navigator.fragmentManager, "notificationFailure");
                    }
                    // Returning here skips launching the notification activity for a link that
                    // nothing could open.
                    return;

                } else {
                    DebugLog.e(TAG, "remote message is to a deep link we support");
                }
            }

            // Reached for every type other than DEEPLINK and for deep links that resolve; the
            // flags set in handleIntent apply.
            context.startActivity(pendingIntent);
        }
    }

    /**
     * Returns true only when the intent has an action and an "intentRemoteMessage" bundle extra;
     * the bundle is wrapped for a later launch rather than opened here, so callers still need
     * openNotification.
     */
    public boolean handleIntent(Context context, Intent intent) {
        DebugLog.d(TAG, "handleIntent");

        if ((intent != null) && (intent.getAction() != null) && (intent.getExtras() != null) &&
                (intent.getExtras().containsKey("intentRemoteMessage"))) {
            Bundle bundle = intent.getExtras().getBundle("intentRemoteMessage");

            if (bundle != null) {
                DebugLog.d(TAG, "received with title [" + bundle.getString("mxd_title") + "]");

                Intent customIntent = new Intent();
                customIntent.setClass(context,
                        InternalNotificationActivity.class);

                customIntent.putExtra("custom_image_layout", 0);
                customIntent.putExtra("custom_text_layout", 0);

                customIntent.putExtra("intentRemoteMessage", bundle);
                // NEW_TASK allows starting from a non-Activity context; CLEAR_TOP brings an
                // existing instance of the activity forward instead of stacking another.
                customIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                pendingIntent = customIntent;

                DebugLog.d(TAG, "logging id [" + bundle.getString("mxd_msg_id") + "]"); Bundle bundle1 = new Bundle();
                bundle1.putString("messageid", bundle.getString("mxd_msg_id"));
                bundle1.putString("type", bundle.getString("mxd_type"));
                // Logged for each accepted intent, with id and type copied from the payload.
                Analytics.logEvent(context, "Notification_Tapped", bundle1);


                // Runs after pendingIntent is set, so the listener can call openNotification
                // straight away.
                if(notificationListener != null) {
                    notificationListener.onNewNotification();
                }

                return true;
            }
        }

        return false;
    }


    protected void onPushRegisterSuccess() {
        DebugLog.d(TAG, "onPushRegisterSuccess");

    }

    protected void onPushRegisterFail() {
        DebugLog.d(TAG, "onPushRegisterFail");

    }


    /**
     * actionUrl replaces the document URL only for type "URL" and the deep link only for type
     * "DEEPLINK"; other cases get defaults. type must be non-null whenever actionUrl is non-null,
     * since type.equals is called on it.
     */
    public final RemoteMessage buildTestMessage(Context context, String type, String actionUrl) {
        RemoteMessage message = null;

        Map<String, String> data = new HashMap<String, String>();
        data.put("mxd_type", type);
        data.put("mxd_event", "test_analytic");
        data.put("mxd_msg_id", "4");
        data.put("mxd_title", "Test Notification Title " + messageCounter);
        data.put("mxd_body", "Test Notification Body " + messageCounter);
        data.put("mxd_action", "linestatus");
        data.put("mx_positive_button", "open");
        data.put("mx_negative_button", "cancel");
        if (actionUrl != null && type.equals("URL")) {
            data.put("mxd_doc_url", actionUrl);
        } else {
            data.put("mxd_doc_url", "https://www.transit-guide.example");
        }

        if (actionUrl != null && type.equals("DEEPLINK")) {
            data.put("mxd_deeplink", actionUrl);
        } else {
            // The default deep link is the configured "intent" base with "/map" appended.
            data.put("mxd_deeplink", KotlinUtils.getConfigString(context, "intent") + "/map");
        }

        data.put("mx_deeplink_url", "https://www.transit-guide.example");


        Bundle recallBundle = new Bundle();
        Map<String, String> map = new ArrayMap<>();
        String from = "device";


        String to = "id";
        String messageType = "SIMPLE";

        if (TextUtils.isEmpty(from)) {
            String prefix = "Invalid to: ";
            String target = String.valueOf(from);
            throw new IllegalArgumentException(target.length() != 0 ? prefix.concat(target) : new String(prefix));
        } else {
            recallBundle.putString("google.to", from);
            recallBundle.putString("google.message_id", to);
            recallBundle.putString("message_type", messageType);
            map.clear();
            map.putAll(data);

            // Incremented before the bundle is built, so the counter already names the next test
            // message when this one is returned.
            messageCounter++;


            Bundle dataBundle = new Bundle();
            Iterator iterator = map.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                dataBundle.putString((String) entry.getKey(), (String) entry.getValue());
            }

            // Routing keys are added after the payload, so a payload key with the same name would
            // be overwritten by them.
            dataBundle.putAll(recallBundle);
            recallBundle.remove("from");

            // The payload keys read by showLocalNotification and buildMessageBundle are carried in
            // this bundle.
            message = new RemoteMessage(dataBundle);
        }


        return message;
    }


}
