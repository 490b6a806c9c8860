package app.camera;

import android.content.Context;

import app.dialog.DialogCancelListener;
import uk.co.mxdata.washingtonmetro.R;

public final class MapUpdateDialog {
    public static void showMapUpdateDialog(Context context) {
        try {
            new h.i.b.c.n.b(context, R.style.MapUpdateAlertDialog).c(R.string.map_update_title)
                    .a(R.string.map_update_text).b(android.R.string.ok, DialogCancelListener.INSTANCE).show()
                    .setCanceledOnTouchOutside(false);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
