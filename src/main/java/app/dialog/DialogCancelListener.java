package app.dialog;

import android.content.DialogInterface;

/**
 * DialogCancelListener.java – Stateless {@link android.content.DialogInterface.OnClickListener}
 * that simply calls {@link android.content.DialogInterface#cancel()} on the dialog.
 */
public final class DialogCancelListener implements DialogInterface.OnClickListener {
    public static final DialogCancelListener INSTANCE = new DialogCancelListener();

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}
