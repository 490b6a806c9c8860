/*
 * Dialog fragment that shows the notification_failure layout without a title and wires up its two
 * buttons. The negative button closes the dialog through DismissClickListener. The positive button
 * goes through OpenSettingsClickListener, which opens the app store page when an activity is
 * attached and then closes the dialog. View setup is timed with a performance trace named
 * notificationFailureViewCreate.
 */
package app.notification;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.firebase.perf.metrics.Trace;

import uk.co.mxdata.washingtonmetro.R;

public class NotificationFailureDialog extends DialogFragment {
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // hide the dialog title
        window.requestFeature(1);
        return dialog;
    } 

    /**
     * The content comes from here rather than from onCreateDialog, so the plain dialog built above
     * only supplies the window.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.notification_failure, container);
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The trace starts before super and stops after both listeners are set, so it covers the
        // whole view setup.
        Trace trace = com.google.firebase.perf.FirebasePerformance.startTrace("notificationFailureViewCreate");
        super.onViewCreated(view, savedInstanceState);
        ((Button)view.findViewById(R.id.notification_button_negative)).setOnClickListener(new DismissClickListener(this));
        ((Button)view.findViewById(R.id.notification_button_positive)).setOnClickListener(new OpenSettingsClickListener(this));
        trace.stop();
    }
}
