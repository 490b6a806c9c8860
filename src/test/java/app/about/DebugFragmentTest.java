package app.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Collections;
import java.util.List;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.melvovio.isubway.app.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.AppTestSupport;
import app.comms.CommsHelper;
import app.logging.AppLogger;
import app.map.ota.LogBuffer;
import server.SpsServer;
import uk.co.mxdata.washingtonmetro.R;

@RunWith(RobolectricTestRunner.class)
public class DebugFragmentTest {

    @Before
    public void setUp() {
        AppTestSupport.resetSingletons();
        AppTestSupport.startServer();
        SpsServer.healthchecks.clear();
    }

    @After
    public void tearDown() throws Exception {
        CommsHelper.setEnvironment(CommsHelper.ServerEnvironment.PRD);
        AppLogger.crashlyticsEnabled = false;
        AppLogger.debugEnabled = false;
        AboutFragmentTest.closeHome();
    }

    /** The way in the code lets a user in: three long presses each on Rate and Share, the secret button, a long press. */
    public static DebugFragment openDebug(HomeActivity activity) {
        View about = AboutFragmentTest.about(activity).getView();
        for (int i = 0; i < 3; i++) {
            about.findViewById(R.id.rate_button).performLongClick();
        }
        assertEquals(View.GONE, about.findViewById(R.id.secret_menu_fab).getVisibility());
        for (int i = 0; i < 3; i++) {
            about.findViewById(R.id.share_button).performLongClick();
        }
        about.findViewById(R.id.secret_menu_fab).performClick();
        AppTestSupport.waitFor(() -> debug(activity) != null && debug(activity).getView() != null);
        DebugFragment debug = debug(activity);
        assertTrue(text(debug).contains("Access Denied"));
        debug.contentLayout.performLongClick();
        return debug;
    }

    static DebugFragment debug(HomeActivity activity) {
        Fragment right = activity.getSupportFragmentManager().findFragmentById(R.id.right_container);
        return right instanceof DebugFragment ? (DebugFragment) right : null;
    }

    public static String text(DebugFragment debug) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < debug.contentLayout.getChildCount(); i++) {
            View child = debug.contentLayout.getChildAt(i);
            if (child instanceof TextView && !(child instanceof Button) && !(child instanceof EditText)) {
                all.append(((TextView) child).getText()).append('\n');
            }
        }
        return all.toString();
    }

    /** Clicks the first button with this label after the header (or from the top with a null header). */
    public static void click(DebugFragment debug, String header, String label) {
        LinearLayout content = debug.contentLayout;
        boolean inSection = header == null;
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (!(child instanceof Button) && child instanceof TextView && ((TextView) child).getText().toString().equals(header)) {
                inSection = true;
            } else if (inSection && child instanceof Button && ((Button) child).getText().toString().equals(label)) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + label + " under " + header);
    }

    static EditText[] otaInputs(DebugFragment debug) {
        EditText[] inputs = new EditText[3];
        int n = 0;
        for (int i = 0; i < debug.contentLayout.getChildCount() && n < 3; i++) {
            if (debug.contentLayout.getChildAt(i) instanceof EditText) {
                inputs[n++] = (EditText) debug.contentLayout.getChildAt(i);
            }
        }
        return inputs;
    }

    @Test
    public void theUnlockedScreenTogglesItsOwnSectionsAndMailsTheLastLogs() {
        AboutFragmentTest.installMailApp();
        HomeActivity activity = AboutFragmentTest.startHome();
        DebugFragment debug = openDebug(activity);
        String shown = text(debug);
        assertFalse(shown.contains("Access Denied"));
        assertTrue(shown.contains("Version: 1.0"));

        // "View Model" opens the view-model section, not the Analytics one
        click(debug, "View Model", "Show");
        assertTrue(text(debug).contains("topmost about: "));
        assertFalse(text(debug).contains("Enter event to send:"));
        // the OS is named by its API level
        click(debug, "Device Info", "Show");
        assertTrue(text(debug).contains("name: VANILLA_ICE_CREAM"));

        for (int i = 0; i < 120; i++) {
            LogBuffer.log("Test", "line " + i);
        }
        click(debug, null, "send email");
        Intent mail = AboutFragmentTest.nextStarted(activity);
        assertEquals("Last 100 Logs", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertEquals(100, body.split("\n").length);
        assertTrue(body.endsWith("line 119\n"));

        // Logcat on: the debug level reaches the log only from then on
        AppLogger.debug("Test", "hidden");
        click(debug, "Debug", "Logcat On");
        AppLogger.debug("Test", "shown");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Test");
        assertEquals(1, logs.size());
        assertEquals("shown", logs.get(0).msg);
    }

    @Test
    public void aCustomOtaBundleDownloadsAndInstallsAndTheMapResets() {
        HomeActivity activity = AboutFragmentTest.startHome();
        DebugFragment debug = openDebug(activity);
        assertTrue(text(debug).contains("map version: 4.1"));
        // installing a bundle that was never downloaded fails and leaves the map version
        EditText[] inputs = otaInputs(debug);
        inputs[0].setText("washington");
        inputs[2].setText("4.3");
        click(debug, "Custom OTA", "Install (restart app after success)");
        assertEquals("install failed, could not extract [washington-v4.3.zip]", ShadowToast.getTextOfLatestToast());
        debug.refresh();
        assertTrue(text(debug).contains("map version: 4.1"));
        inputs = otaInputs(debug);
        inputs[0].setText("washington");
        inputs[1].setText("1883");
        inputs[2].setText("4.2");
        click(debug, "Custom OTA", "Download");
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("force download"));
        assertEquals("force download success, ready to install", ShadowToast.getTextOfLatestToast());

        click(debug, "Custom OTA", "Install (restart app after success)");
        assertEquals("install success, please restart app", ShadowToast.getTextOfLatestToast());
        debug.refresh();
        assertTrue(text(debug).contains("map version: 4.2"));

        click(debug, "Map", "Reset Map");
        debug.refresh();
        assertTrue(text(debug).contains("map version: 4.1"));
    }

    @Test
    public void theServerSwitchChangesTheUrlsTheAppCalls() {
        HomeActivity activity = AboutFragmentTest.startHome();
        DebugFragment debug = openDebug(activity);
        click(debug, "Server Endpoint", "Show");
        assertTrue(text(debug).contains("current environment: PRD"));
        String prdDepartures = CommsHelper.getDeparturesUrl(activity);

        click(debug, "Server Endpoint", "Switch to Stg Url");
        assertTrue(text(debug).contains("current environment: STG"));
        assertTrue(text(debug).contains("departures: " + CommsHelper.getDeparturesUrl(activity)));
        assertTrue(CommsHelper.getDeparturesUrl(activity).contains("sps-stg.isubway.example"));
        click(debug, "Server Endpoint", "Switch to Dev Url");
        assertTrue(text(debug).contains("current environment: DEV"));
        click(debug, "Server Endpoint", "Switch to Prd Url");
        assertEquals(prdDepartures, CommsHelper.getDeparturesUrl(activity));
    }

    @Test
    public void remoteConfigRefreshesAndTheHealthcheckButtonSends() {
        HomeActivity activity = AboutFragmentTest.startHome();
        DebugFragment debug = openDebug(activity);
        String url = FirebaseRemoteConfig.getInstance().getString("rc_servertest_url");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("rc_servertest_url", "https://test.example/st"));
        click(debug, "Remote Config", "Show");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("rc_servertest_url", url));
        assertTrue(text(debug).contains("server test url: https://test.example/st"));
        long before = System.currentTimeMillis();
        click(debug, "Remote Config", "Refresh Remote Config");
        AppTestSupport.waitFor(() -> text(debug).matches("(?s).*last fetch time: (\\d{13}).*")
                && Long.parseLong(text(debug).replaceAll("(?s).*last fetch time: (\\d+).*", "$1")) >= before);

        // the Analytics section: exceptions go to Crashlytics once asked, without Logcat on
        click(debug, "Analytics", "Show");
        click(debug, "Analytics", "Exceptions To Crashlytics");
        AppLogger.debugEnabled = false;
        AppLogger.error("Test", "broken");
        assertTrue(FirebaseCrashlytics.getInstance().logs.contains("e[Test] broken"));

        click(debug, "Analytics", "Send SPS Healthcheck");
        AppTestSupport.waitFor(() -> !SpsServer.healthchecks.isEmpty());
        assertEquals("isubway_washington_android", SpsServer.healthchecks.get(0).get("app"));
        assertEquals("1.0", SpsServer.healthchecks.get(0).get("version"));
    }

    @Test
    public void shareTokenOffersThePushToken() throws Exception {
        HomeActivity activity = AboutFragmentTest.startHome();
        AboutFragmentTest.givePushToken("token-7");
        DebugFragment debug = openDebug(activity);
        click(debug, "Notifications", "Show");
        click(debug, "Notifications", "Share Token");
        Intent share = AboutFragmentTest.nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Token = token-7", share.getStringExtra(Intent.EXTRA_TEXT));

        click(debug, "Notifications", "Fake Notification");
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        AppTestSupport.waitFor(() -> shadowOf(notifications).size() == 1);
        assertTrue(shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString()
                .startsWith("Test Notification Body"));
    }
}
