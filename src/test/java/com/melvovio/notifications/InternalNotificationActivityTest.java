package com.melvovio.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.RemoteMessage;
import com.melvovio.isubway.app.HomeActivity;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.AppTestSupport;
import app.push.PushHandler;
import app.push.PushRegistrar;
import uk.co.mxdata.washingtonmetro.R;

/** Tapping a push notification: the home screen opens the notification screen, which opens the link. */
@RunWith(RobolectricTestRunner.class)
public class InternalNotificationActivityTest {
    private Application app;
    private ActivityController<HomeActivity> home;
    private FirebaseMessagingService service;
    private Intent screenIntent;

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        AppTestSupport.resetSingletons();
        home = AppTestSupport.startHome(null);
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.setupService(FirebaseMessagingService.class);
    }

    @After
    public void tearDown() {
        AppTestSupport.resetSingletons();
    }

    @Test
    public void tappingANotificationOpensItsScreenAndThenTheInAppPanelAndDeletingIsRecorded() throws Exception {
        service.onMessageReceived(new RemoteMessage(message("URL", "17", "https://www.wmata.com/service/status/")));
        service.onMessageReceived(new RemoteMessage(message("URL", "18", "https://www.wmata.com/service/status/")));
        InternalNotificationActivity screen = tap(17);
        assertEquals("Red Line delays", text(screen, R.id.notification_title));
        assertEquals("Trains run every 12 minutes", text(screen, R.id.notification_description));
        assertEquals("Read", text(screen, R.id.notification_button_positive));
        assertEquals("Later", text(screen, R.id.notification_button_negative));
        screen.findViewById(R.id.notification_button_positive).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.notification_layout).getVisibility());
        assertEquals("https://www.wmata.com/service/status/", shadowOf((WebView) home.get().findViewById(R.id.notification_webview)).getLastLoadedUrl());

        notification(18).deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("18", FirebaseAnalytics.getInstance(app).eventParams.get("Notification_Deleted").getString("messageid"));
    }

    @Test
    public void aDeepLinkOpensFromTheHomeScreenOrInANewTaskWithoutIt() {
        service.onMessageReceived(new RemoteMessage(message("DEEPLINK", "31", "isubwaywashington://washington.isubway.app/map")));
        tap(31).findViewById(R.id.notification_button_positive).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("isubwaywashington://washington.isubway.app/map", shadowOf(home.get()).getNextStartedActivity().getDataString());

        // the same screen restored in a new process, where no home screen has registered its panel
        PushHandler.instance = null;
        PushRegistrar.instance = null;
        InternalNotificationActivity restored = Robolectric.buildActivity(InternalNotificationActivity.class, screenIntent).setup().get();
        restored.findViewById(R.id.notification_button_positive).performClick();
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals("isubwaywashington://washington.isubway.app/map", link.getDataString());
        assertTrue((link.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aPlainNotificationScreenOnlyOffersToCloseIt() {
        Bundle simple = message("SIMPLE", "41", null);
        simple.remove("mx_positive_button");
        simple.remove("mx_negative_button");
        service.onMessageReceived(new RemoteMessage(simple));
        InternalNotificationActivity screen = tap(41);
        assertEquals(View.GONE, screen.findViewById(R.id.notification_button_positive).getVisibility());
        assertEquals(app.getString(android.R.string.ok), text(screen, R.id.notification_button_negative));
        screen.findViewById(R.id.notification_button_negative).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("41", FirebaseAnalytics.getInstance(app).eventParams.get("Notification_Screen_NegativeButton").getString("messageid"));
    }

    private Notification notification(int id) {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
    }

    /** The user taps the notification: Android hands its intent to the running HomeActivity (singleTask). */
    private InternalNotificationActivity tap(int id) {
        home.newIntent(shadowOf(notification(id).contentIntent).getSavedIntent());
        screenIntent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(InternalNotificationActivity.class.getName(), screenIntent.getComponent().getClassName());
        return Robolectric.buildActivity(InternalNotificationActivity.class, screenIntent).setup().get();
    }

    private static String text(InternalNotificationActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Bundle message(String type, String id, String link) {
        Bundle data = new Bundle();
        data.putString("mxd_type", type);
        data.putString("mxd_msg_id", id);
        data.putString("mxd_title", "Red Line delays");
        data.putString("mxd_body", "Trains run every 12 minutes");
        data.putString("DEEPLINK".equals(type) ? "mxd_deeplink" : "mxd_doc_url", link);
        data.putString("mx_positive_button", "Read");
        data.putString("mx_negative_button", "Later");
        return data;
    }
}
