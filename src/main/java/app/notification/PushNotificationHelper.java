/*
 * Singleton that prepares and drives push notifications around the shared PushHandler. register
 * first runs saveConfig, which stores the register url, deep link values, channel ids, colour and
 * icon. saveConfig also creates the notification group and channel and queues an
 * IntervalUpdateTask on EventBus; register then asks the PushRegistrar for a token through a
 * RegistrationChecker. executePendingIntent consumes the actionPending flag: when it is set, it
 * clears dialogs, search and drawers on the HomeNavigator and lets the handler open the
 * notification. Two getters read diagnostic values from the "firebasecounters" preferences.
 */
package app.notification;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import app.comms.CommsHelper;
import app.config.EventBus;
import app.core.AppUtils;
import app.home.ui.HomeNavigator;
import app.logging.AppLogger;
import app.push.PushHandler;
import app.push.PushRegistrar;
import app.push.RegistrationChecker;
import app.startup.Startup;
import app.util.KotlinUtils;

import java.util.Calendar;
import java.util.Objects;

import uk.co.mxdata.washingtonmetro.R;

public class PushNotificationHelper {
    public static final String TAG = PushHandler.class.getSimpleName();
    public PushHandler pushClient = PushHandler.getInstance();
    /**
     * Set outside this class; executePendingIntent clears it before acting, so one pending
     * notification is opened at most once.
     */
    public boolean actionPending = false;

    public static PushNotificationHelper instance;

    /**
     * Created lazily on the first call; later calls return the same object.
     */
    public static PushNotificationHelper getInstance() {
        if (instance == null) {
            instance = new PushNotificationHelper();
        }
        return instance;
    }

    public void executePendingIntent(Context context) {
        AppLogger.debug(TAG, "executeIntent actionPending[" + this.actionPending + "]");
        if (this.actionPending) {
            // Cleared first so that a repeat call finds nothing to do.
            this.actionPending = false;
            // Startup.instance.config must be a HomeNavigator, otherwise this cast throws
            // ClassCastException.
            HomeNavigator navigator = (HomeNavigator) Startup.instance.config;
            navigator.dismissFragmentByTag("subscriptionDialog");
            navigator.dismissFragmentByTag("notificationFailure");
            // Only a search screen on top of the back stack is popped; any other top entry is left
            // in place.
            if ("search".equals(navigator.currentBackStackTag())) {
                navigator.popBackStackSafely();
            }

            navigator.closeRightDrawer();
            navigator.closeLeftDrawer();
            this.pushClient.openNotification(context);
        }

    }

    public String getLastCheckTime(Context context) {
        Objects.requireNonNull(this.pushClient);
        Calendar calendar = Calendar.getInstance();
        Objects.requireNonNull(PushRegistrar.getInstance());
        // A missing last_check falls back to 0, so the result is the epoch start shown in the
        // device's default time zone, not an error.
        calendar.setTimeInMillis(context.getSharedPreferences("firebasecounters", 0).getLong("last_check", 0L));
        return calendar.getTime().toString();
    }

    public String getNotificationTestEnabled(Context context) {
        Objects.requireNonNull(this.pushClient);
        Objects.requireNonNull(PushRegistrar.getInstance());
        // Returns the literal "notset" when the key has never been written.
        return context.getSharedPreferences("firebasecounters", 0).getString("notification_test_enabled", "notset");
    }

    public void register(Activity activity) {
        AppLogger.debug(TAG, "register");
        // saveConfig runs before the token fetch, so the url and the other keys are already stored
        // when registration starts.
        saveConfig(activity);
        // The registrar field must hold a PushRegistrar for this cast to succeed.
        PushRegistrar registrar = (PushRegistrar) this.pushClient.registrar;
        registrar.fetchToken(new RegistrationChecker(registrar, activity));
    }

    public final void createNotificationChannels(Context context) {
        // NotificationChannel and channel groups exist only from API 26, so older devices skip the
        // whole body.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(NotificationManager.class);
            String groupId = context.getString(R.string.notification_group_other_id);
            String groupName = context.getString(R.string.notification_group_other);
            String channelName = context.getString(R.string.notification_channel_push_name);
            String channelDescription = context.getString(R.string.notification_channel_push_description);
            NotificationChannel channel;
            (channel = new NotificationChannel(context.getString(R.string.notification_channel_firebase_id), channelName, 3)).setDescription(channelDescription);
            // The channel is tied to the group by id, which is why the group is created first
            // below.
            channel.setGroup(groupId);
            // A null manager silently skips both creations and leaves the channel unregistered.
            if (notificationManager != null) {
                notificationManager.createNotificationChannelGroup(new NotificationChannelGroup(groupId, groupName));
                AppLogger.debug(TAG, "group [" + groupName + "] created");
                notificationManager.createNotificationChannel(channel);
                AppLogger.debug(TAG, "channel [" + channel.getName() + "] created");
            }

            String TAG = AppUtils.TAG;
        }

    }

    /**
     * Writes the push configuration the registration and the notifications read (register url, the intent a
     * notification opens, the deep link scheme, the channels, the colour and icon), creates the channels and
     * takes the re-register interval from remote config.
     */
    public void saveConfig(Context context) {
        updateRegisterUrl(context);
        KotlinUtils.saveString(context, "intent", context.getString(R.string.deep_link_scheme) + "://" + context.getString(R.string.deep_link_host));
        KotlinUtils.saveString(context, "scheme", context.getString(R.string.deep_link_scheme));
        KotlinUtils.saveString(context, "channel", context.getString(R.string.notification_channel_firebase_id));
        // no separate line status channel: those go to the push channel too
        KotlinUtils.saveString(context, "linechannel", "");
        // Resource ids are stored, not resolved colour or image values, so readers must look them
        // up again.
        context.getSharedPreferences("longbow", 0).edit().putInt("colour", R.color.colorAccent).putInt("icon", R.drawable.default_icon).apply();
        createNotificationChannels(context);
        // Each call registers a further task; the interval is read when EventBus runs the task,
        // not at this point.
        EventBus.getInstance().register(new IntervalUpdateTask(this, context));
    }

    public void updateRegisterUrl(Context context) {
        AppLogger.debug(TAG, "updateRegisterUrl");
        PushHandler handler = this.pushClient;
        // Every call overwrites the earlier "url" value, so a changed register url takes effect
        // the next time this method or saveConfig runs.
        String url = CommsHelper.getRegisterUrl(context);
        Objects.requireNonNull(handler);
        KotlinUtils.saveString(context, "url", url);
    }

}
