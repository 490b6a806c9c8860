/*
 * Fetches the Firebase token, handles the reply to an HTTP token registration, and shows incoming
 * push messages as system notifications. As the OkHttp callback of a registration request, it
 * reads the token back from the request URL and records a hash of it and the check time in shared
 * preferences. It then clears pendingRegistration and reports the outcome to the listener, which
 * must be a PushHandler. showLocalNotification validates a RemoteMessage, logs an analytics event
 * and posts a notification whose tap intent carries the bundle from buildMessageBundle, which
 * PushHandler.handleIntent later unwraps. launchUrl opens a notification's link, in the panel held
 * by PushHandler when one is attached.
 */
package app.push;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.RemoteMessage;
import com.melvovio.notifications.NotificationDeleteBroadcastReciever;
import uk.co.mxdata.washingtonmetro.R;

import app.logging.DebugLog;
import app.util.KotlinUtils;
import app.home.ui.IntentLaunchRunnable;
import app.home.ui.NotificationPanel;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PushRegistrar implements Callbacks, Callback {

    public static final String TAG = "h.j.h.e";

    public static app.push.PushRegistrar instance;
    /**
     * Set by the PushHandler constructor; onResponse and onFailure cast it to PushHandler, so no
     * other type may be stored here.
     */
    public PushListener listener = null;

    /**
     * Both onResponse and onFailure clear this flag, so it is false again after any reply or
     * failure of a registration call.
     */
    public boolean pendingRegistration = false;

    public static app.push.PushRegistrar getInstance() {
        if (instance == null) {
            instance = new app.push.PushRegistrar();
        }
        return instance;
    }

    /**
     * Asynchronous: the callback runs only when the instance id task succeeds. On failure nothing
     * is reported, and a null callback just drops the token.
     */
    public void fetchToken(TokenCallback callback) {
            Task<InstanceIdResult> temp = FirebaseInstanceId.getInstance().getInstanceId();
            temp.addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    String newToken = instanceIdResult.getToken();
                    DebugLog.d(TAG, "getToken received");
                    if (callback != null) {
                        callback.onToken(newToken);
                    }
                }
            });
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull final Response response) {
        DebugLog.d(TAG, "onResponse [" + response.toString() + "]");
        // Replies outside 2xx are routed to onFailure; for example a 500 becomes an IOException
        // "register replied 500", so the listener sees a failure rather than a success.
        if (!response.isSuccessful()) {
            onFailure(call, new IOException("register replied " + response.code()));
            return;
        }
        // the token registered is the one the request carried
        new TokenCallback() {
            @Override
            public void onToken(String token) {
                // Cleared before the token check, so the flag is reset even when the request URL
                // had no token.
                pendingRegistration = false;

                    // A request URL without a "token" query parameter ends in the else branch:
                    // nothing is stored and the listener is not told.
                    if (token != null) {
                        // the call's tag carries the context that started the registration
                        if (call.request().tag() != null && call.request().tag() instanceof Context) {

                            Context context = (Context) call.request().tag();
                            if (context != null) {
                                // Mode 0 is MODE_PRIVATE.
                                SharedPreferences prefs = context.getSharedPreferences("firebasecounters", 0);
                                SharedPreferences.Editor editor = prefs.edit();
                                // Wall-clock milliseconds of this successful registration.
                                editor.putLong("last_check", System.currentTimeMillis());
                                // only the hash of the token is stored
                                editor.putInt("hash", token.hashCode());

                                // apply makes the values visible in memory at once and writes them
                                // to disk in the background.
                                editor.apply();
                            }
                        }

                        // Success is reported even when the request had no Context tag and nothing
                        // was stored.
                        if (listener != null) {
                            ((PushHandler) listener).onPushRegisterSuccess();
                        }

                    } else {
                        DebugLog.d(TAG, "Token null for responseReceived");
                    }

            }
        }.onToken(call.request().url().queryParameter("token"));

    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        // Reached both for transport errors and, from onResponse, for replies outside 2xx.
        DebugLog.e(TAG, "Firebase Token register with Geohawk failed");
        pendingRegistration = false;
        e.printStackTrace();
        if (listener != null) {
            ((PushHandler) listener).onPushRegisterFail();
        }
    }

    /**
     * Does nothing for a null URL. Links starting with "http", which includes "https", open in the
     * attached NotificationPanel's web view under the given title; anything else is sent as an
     * ACTION_VIEW intent.
     */
    public void launchUrl(Context context, String linkOrActionTitle, String mxdActionUrl) {
        DebugLog.d(TAG, "launchUrl " + mxdActionUrl);

        if (mxdActionUrl != null) {
            //if it is a url and a callback is set
            if (mxdActionUrl.startsWith("http") &&
                    ((PushHandler) PushHandler.getInstance()).host != null) {
                DebugLog.d(TAG, "url callback set, using this");

                NotificationPanel notPanel = (NotificationPanel) ((PushHandler) PushHandler.getInstance()).host;
                notPanel.notificationLayout.setVisibility(View.VISIBLE);
                notPanel.toolbar.setTitle(linkOrActionTitle);
                notPanel.webView.loadUrl(mxdActionUrl);

            } else {

                //if it isnt a url or no callback is set
                DebugLog.d(TAG, "internal deep link or url callback not set");
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(mxdActionUrl));
                //if callback set
                if (((PushHandler) PushHandler.getInstance()).host != null) {

                    NotificationPanel notPanel = (NotificationPanel) ((PushHandler) PushHandler
                            .getInstance()).host;
                    // With a panel attached, the launch is delayed 500 ms through the panel's
                    // runnable; new Handler() binds to the calling thread's Looper, so this must
                    // run on a thread that has one.
                    new Handler().postDelayed(new IntentLaunchRunnable(notPanel, intent), 500L);
                } else {
                    //if callback isnt set
                    try {
                        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from
                        // a non-Activity context such as a service.
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                    } catch (Exception e) {
                        // Failures such as no activity for the URI are printed and otherwise
                        // ignored.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Copies a fixed set of eleven data keys; a key missing from the message is stored as a null
     * string rather than left out.
     */
    public Bundle buildMessageBundle(RemoteMessage remoteMessage) {
        Bundle result = new Bundle();

        result.putString("mxd_type", remoteMessage.getData().get("mxd_type"));
        result.putString("mxd_event", remoteMessage.getData().get("mxd_event"));
        result.putString("mxd_msg_id", remoteMessage.getData().get("mxd_msg_id"));
        result.putString("mxd_title", remoteMessage.getData().get("mxd_title"));
        result.putString("mxd_body", remoteMessage.getData().get("mxd_body"));
        result.putString("mxd_action", remoteMessage.getData().get("mxd_action"));
        result.putString("mxd_doc_url", remoteMessage.getData().get("mxd_doc_url"));
        result.putString("mxd_deeplink", remoteMessage.getData().get("mxd_deeplink"));

        result.putString("mx_positive_button", remoteMessage.getData().get("mx_positive_button"));
        result.putString("mx_negative_button", remoteMessage.getData().get("mx_negative_button"));
        result.putString("mx_deeplink_url", remoteMessage.getData().get("mx_deeplink_url"));

        return result;
    }

    public void showLocalNotification(Context context, RemoteMessage message) {
        DebugLog.d(TAG, "showLocalNotificationToUser");

        if (context == null) {
            DebugLog.e(TAG, "context null");
            return;
        }

        // mxd_type and mxd_msg_id are both required. mxd_msg_id is later parsed with
        // Integer.valueOf, so it must also be a decimal integer string, or notify throws
        // NumberFormatException.
        if ((message.getData() == null) || (message.getData().get("mxd_type") == null) ||
                (message.getData().get("mxd_msg_id") == null)) {

            DebugLog.e(TAG, "remote message null or invalid");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("messageid", message.getData().get("mxd_msg_id"));
        bundle.putString("type", message.getData().get("mxd_type"));
        Analytics.logEvent(context, "Notification_Show", bundle);

        Log.d(TAG, "logging id [" + message.getData().get("mxd_msg_id") + "]");

        // complete intent url
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(KotlinUtils.getConfigString(context, "intent")));

        // The payload travels as the "intentRemoteMessage" extra, the key PushHandler.handleIntent
        // looks for.
        intent.putExtra("intentRemoteMessage", buildMessageBundle(message));

        Log.d(TAG, "intent url = " + KotlinUtils.getConfigString(context, "intent"));


        // The request code is the hash of the message id, so each id gets its own PendingIntent,
        // while a repeat of the same id updates the earlier extras through FLAG_UPDATE_CURRENT.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, message.getData().get("mxd_msg_id").hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // MONITOR messages, in any letter case, replace the tap target with
        // "<scheme>://<mxd_action>", and this intent carries no payload bundle; with action
        // "linestatus", the URI is the configured scheme followed by "://linestatus".
        if ("MONITOR".equalsIgnoreCase(message.getData().get("mxd_type"))) {
            Intent lineStatusIntent = new Intent(Intent.ACTION_VIEW);
            lineStatusIntent.setData(Uri.parse(KotlinUtils.getConfigString(context, "scheme") + "://" + (message.getData()
                    .get("mxd_action"))));
            pendingIntent = PendingIntent.getActivity(context, message.getData().get("mxd_msg_id").hashCode(), lineStatusIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            DebugLog.d(TAG, "updated intent for = " + "MONITOR");

        }

        String notificationChannelID = KotlinUtils.getConfigString(context, "channel");
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, notificationChannelID)
                .setContentTitle(message.getData().get("mxd_title"))
                .setContentText(message.getData().get("mxd_body"))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message.getData().get
                        ("mxd_body")));

        String messageID = message.getData().get("mxd_msg_id");
        // Lets NotificationDeleteBroadcastReciever learn which message id was dismissed.
        Intent notificationIntent = new Intent(context, NotificationDeleteBroadcastReciever.class);
        notificationIntent.setAction("notification_cancelled");
        notificationIntent.putExtra("messageid", messageID);

        // Sharing the request code with the content intent does not clash, because broadcast and
        // activity PendingIntents are matched apart; FLAG_CANCEL_CURRENT replaces any earlier one
        // for this id.
        PendingIntent pendingCancellationIntent = PendingIntent.getBroadcast(context, messageID.hashCode(),
                notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        notificationBuilder.setDeleteIntent(pendingCancellationIntent).setChannelId
                (notificationChannelID);

        // MONITOR notifications share the "linestatus" group and move to the "linechannel" channel
        // when that config value is non-empty, otherwise keeping "channel".
        if ("MONITOR".equalsIgnoreCase(message.getData().get("mxd_type"))) {
            notificationBuilder.setGroup("linestatus");

            String sLineChannel = KotlinUtils.getConfigString(context, "linechannel");
            if (!sLineChannel.isEmpty()) {
                notificationBuilder.setChannelId(sLineChannel);
            }
        }

        //check if color is defined
        int color = context.getSharedPreferences("longbow", Context.MODE_PRIVATE).getInt
                ("colour", 0);

        boolean resourceExists = false;
        Resources res = context.getResources();

        // getResourceName throws NotFoundException for an id that names no resource, including the
        // stored default of 0, and the notification then falls back to white.
        try {
            res.getResourceName(color);
            resourceExists = true;
        } catch (Resources.NotFoundException e) {
            //default color is R.color.white
        }

        if (resourceExists) {
            notificationBuilder.setColor(res.getColor(color));
        } else {
            notificationBuilder.setColor(context.getResources().getColor(R.color.white));
        }

        // An icon of 0, or an id that names no resource (checked the same way as the colour),
        // falls back to default_icon.
        int icon = context.getSharedPreferences("longbow", Context.MODE_PRIVATE).getInt
                ("icon", 0);
        if (icon != 0) {
            {

                boolean resourceIcon = false;
                Resources res1 = context.getResources();

                try {
                    res1.getResourceName(icon);
                    resourceIcon = true;
                } catch (Resources.NotFoundException e) {
                    //default ic is R.drawable.default_icon
                }

                if (!resourceIcon)
                {
                    icon = uk.co.mxdata.washingtonmetro.R.drawable.default_icon;
                }


            }

        }
        else
        {
            icon = uk.co.mxdata.washingtonmetro.R.drawable.default_icon;
        }
        notificationBuilder.setSmallIcon(icon);

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null && message.getData().get("mxd_msg_id") != null) {

            DebugLog.d(TAG, "Displaying a notification to user");
            // The notification id is the integer value of mxd_msg_id; for example "4" gives id 4,
            // so a later message with the same id replaces this notification.
            notificationManager.notify(Integer.valueOf(message.getData().get("mxd_msg_id")), notificationBuilder.build());
        }

    }

}
