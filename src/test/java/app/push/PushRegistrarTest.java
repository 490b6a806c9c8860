package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.RemoteMessage;
import com.melvovio.notifications.FirebaseMessagingService;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Map;

import app.AppTestSupport;
import server.SpsServer;

/** Push registration and receipt: the host (FCM) hands tokens and messages to the app's FirebaseMessagingService. */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrarTest {
    private Application app;
    private FirebaseMessagingService service;

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        SpsServer.registrations.clear();
        AppTestSupport.resetSingletons();
        // the app's start writes the push configuration and creates the channels
        AppTestSupport.startHome(null);
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.setupService(FirebaseMessagingService.class);
    }

    @After
    public void tearDown() {
        AppTestSupport.resetSingletons();
    }

    @Test
    public void aNewTokenIsRegisteredWithThePushServer() {
        service.onNewToken("token-a");
        AppTestSupport.waitFor(() -> counters().getInt("hash", 0) == "token-a".hashCode());
        assertEquals(1, SpsServer.registrations.size());
        Map<String, String> registration = SpsServer.registrations.get(0);
        assertEquals("token-a", registration.get("token"));
        assertEquals("uk.co.mxdata.washingtonmetro", registration.get("package"));
        assertEquals("android", registration.get("platform"));
    }

    @Test
    public void onlyASuccessfulReplyCountsAndTheTokenIsSentAgainAfterTheInterval() {
        SpsServer.failing = true;
        service.onNewToken("token-b");
        service.onNewToken("token-b");
        AppTestSupport.waitFor(() -> !PushRegistrar.getInstance().pendingRegistration);
        // one request while it was in flight, and its failed reply is no registration
        assertEquals(1, registerRequests());
        assertFalse(counters().contains("hash"));

        SpsServer.failing = false;
        service.onNewToken("token-b");
        AppTestSupport.waitFor(() -> counters().contains("hash"));
        // the interval comes from remote config (push_server_reregister_interval, a week): not sent again within it
        counters().edit().putLong("last_check", System.currentTimeMillis() - 100 * 3600000L).commit();
        service.onNewToken("token-b");
        assertFalse(PushRegistrar.getInstance().pendingRegistration);
        counters().edit().putLong("last_check", System.currentTimeMillis() - 200 * 3600000L).commit();
        service.onNewToken("token-b");
        AppTestSupport.waitFor(() -> SpsServer.registrations.size() == 2);
        assertEquals(3, registerRequests());
    }

    @Test
    public void aDataMessageShowsANotificationOnThePushChannel() {
        service.onMessageReceived(new RemoteMessage(message("URL", "17", "Red Line delays")));
        service.onMessageReceived(new RemoteMessage(message("URL", "18", "Orange Line works")));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification first = shadowOf(manager).getNotification(17);
        assertNotNull(manager.getNotificationChannel("push"));
        assertEquals("push", first.getChannelId());
        assertEquals("Red Line delays", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Trains run every 12 minutes", first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Bundle data = shadowOf(first.contentIntent).getSavedIntent().getBundleExtra("intentRemoteMessage");
        // each notification keeps its own message: the second did not overwrite the first
        assertEquals("17", data.getString("mxd_msg_id"));
        assertEquals("Read", data.getString("mx_positive_button"));
        assertEquals("Later", data.getString("mx_negative_button"));
        assertTrue(first.contentIntent.isImmutable());
        assertTrue(first.deleteIntent.isImmutable());
        assertNotEquals(shadowOf(first.contentIntent).getRequestCode(), shadowOf(shadowOf(manager).getNotification(18).contentIntent).getRequestCode());
    }

    @Test
    public void eachMessageTypeTakesItsOwnPath() {
        Bundle analytic = message("ANALYTIC", "20", "Survey");
        analytic.putString("mxd_event", "survey_seen");
        analytic.putString("CONFIG_STATE", "stale");
        service.onMessageReceived(new RemoteMessage(analytic));
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        assertEquals(0, notifications.size());
        assertEquals("survey_seen", FirebaseAnalytics.getInstance(app).eventParams.get("Notification_Triggered_Analytic").getString("mxd_event"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("CONFIG_STALE", false));

        // a line status message opens the line's deep link, in its own group
        Bundle monitor = message("MONITOR", "21", "Red Line restored");
        monitor.putString("mxd_action", "linestatus/red");
        service.onMessageReceived(new RemoteMessage(monitor));
        Notification lineStatus = notifications.getNotification(21);
        assertEquals("linestatus", lineStatus.getGroup());
        assertEquals("isubwaywashington://linestatus/red", shadowOf(lineStatus.contentIntent).getSavedIntent().getDataString());

        // a message without an id shows nothing
        Bundle noId = message("SIMPLE", "22", "Nothing");
        noId.remove("mxd_msg_id");
        service.onMessageReceived(new RemoteMessage(noId));
        assertEquals(1, notifications.size());
    }

    private SharedPreferences counters() {
        return app.getSharedPreferences("firebasecounters", 0);
    }

    private static long registerRequests() {
        return SpsServer.requests.stream().filter(request -> request.contains("rid=register")).count();
    }

    private static Bundle message(String type, String id, String title) {
        Bundle data = new Bundle();
        data.putString("mxd_type", type);
        data.putString("mxd_msg_id", id);
        data.putString("mxd_title", title);
        data.putString("mxd_body", "Trains run every 12 minutes");
        data.putString("mxd_doc_url", "https://www.wmata.com/service/status/");
        data.putString("mx_positive_button", "Read");
        data.putString("mx_negative_button", "Later");
        return data;
    }
}
