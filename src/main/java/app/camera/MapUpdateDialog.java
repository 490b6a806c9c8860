/*
 * Shows a map-update alert with a single OK button that cannot be dismissed by tapping outside it.
 */
package app.camera;

import android.content.Context;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.dialog.DialogCancelListener;
import uk.co.mxdata.washingtonmetro.R;

public final class MapUpdateDialog {
    public static void showMapUpdateDialog(Context context) {
        try {
            // setCanceledOnTouchOutside applies to the dialog returned by show(). Any exception
            // raised while building or showing the dialog is printed and swallowed.
            new MaterialAlertDialogBuilder(context, R.style.MapUpdateAlertDialog).setTitle(R.string.map_update_title)
                    .setMessage(R.string.map_update_text).setPositiveButton(android.R.string.ok, DialogCancelListener.INSTANCE).show()
                    .setCanceledOnTouchOutside(false);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
