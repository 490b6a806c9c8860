package app.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.messaging.RemoteMessage;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.notifications.FirebaseMessagingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.AppTestSupport;
import uk.co.mxdata.washingtonmetro.R;

@RunWith(RobolectricTestRunner.class)
public class NotificationFailureDialogTest {

    @After
    public void tearDown() {
        AppTestSupport.resetSingletons();
    }

    @Test
    public void aDeepLinkTheAppCannotOpenShowsTheDialogWhoseActionOpensTheStorePage() {
        AppTestSupport.startServer();
        AppTestSupport.resetSingletons();
        ActivityController<HomeActivity> home = AppTestSupport.startHome(null);
        Bundle data = new Bundle();
        data.putString("mxd_type", "DEEPLINK");
        data.putString("mxd_msg_id", "51");
        data.putString("mxd_title", "New in London");
        data.putString("mxd_deeplink", "isubwaylondon://london.isubway.app/map");
        Robolectric.setupService(FirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = home.get().getSystemService(NotificationManager.class);
        home.newIntent(shadowOf(shadowOf(manager).getNotification(51).contentIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment dialog = (DialogFragment) home.get().getSupportFragmentManager().findFragmentByTag("notificationFailure");
        assertTrue(dialog.getDialog().isShowing());
        dialog.getDialog().findViewById(R.id.notification_button_positive).performClick();
        assertEquals("market://details?id=uk.co.mxdata.washingtonmetro", shadowOf(home.get()).getNextStartedActivity().getDataString());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(home.get().getSupportFragmentManager().findFragmentByTag("notificationFailure"));
    }
}
