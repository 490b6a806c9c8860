package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.melvovio.isubway.app.HomeActivity;

import uk.co.mxdata.washingtonmetro.R;

@RunWith(RobolectricTestRunner.class)
public class MapUpdateDialogTest {

    /** The server has a newer map bundle (4.2) than the one installed: once it is fetched the app says so. */
    @Test
    public void aNewerMapFetchedOnStartIsAnnouncedOnce() {
        HomeActivity home = HomeMaps.start();
        HomeMaps.run(() -> ShadowDialog.getLatestDialog() != null);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.map_update_text),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(home.mapViewModel.getUpdateAvailable().getValue());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HomeMaps.idle(300);
        assertFalse(dialog.isShowing());
    }
}
