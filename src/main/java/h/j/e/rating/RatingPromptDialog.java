/*
 * Shows a dialog fragment asking the user to rate the app. Its layout holds a description and two
 * buttons. The negative button only dismisses the dialog, while the positive button dismisses it
 * and then opens the store listing. When the host activity implements them, it is notified on
 * attach through its OnShowListener and on dismiss through its OnDismissListener. View setup is
 * timed with a performance trace, and the positive label joins two strings styled differently.
 */
package h.j.e.rating;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.button.MaterialButton;
import com.google.firebase.perf.metrics.Trace;

import app.perf.PerformanceTracer;
import uk.co.mxdata.washingtonmetro.R;

public class RatingPromptDialog extends DialogFragment {
    public TextView description;

    /**
     * Used as the log tag by this dialog's listeners and by the store runnable.
     */
    public static final String TAG = RatingPromptDialog.class.getSimpleName();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FragmentActivity f = getActivity();
        // The host gets onShow with a null dialog, because at attach time no dialog has been
        // created yet.
        if (f instanceof DialogInterface.OnShowListener) {
            ((DialogInterface.OnShowListener) f).onShow(null);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog uses its own theme, and the window feature is requested here because Android
        // rejects requestFeature once content has been set.
        Dialog dialog = new Dialog(getActivity(), R.style.SubscriptionDialogTheme);
        dialog.getWindow().requestFeature(1);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rating_prompt, container);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentActivity act = getActivity();
        // Forwarding lets the host react after the prompt closes, whichever way it was closed.
        if (act instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) act).onDismiss(dialog);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested only once the view exists and the fragment is attached, and any
        // failure is printed instead of thrown.
        if (this.description == null || !isAdded()) {
            return;
        }
        try {
            this.description.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = -1;
            int height = -1;
            // Layout and background are applied in onStart, because the dialog and its window
            // exist by then.
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The trace covers all of the view setup below and stops at the end of this method.
        Trace downloadTrace = PerformanceTracer.startTrace("ratingViewCreate");
        super.onViewCreated(view, savedInstanceState);
        MaterialButton yesButton = (MaterialButton) view.findViewById(R.id.rate_button);
        Button noButton = (Button) view.findViewById(R.id.rate_skip_button);
        this.description = (TextView) view.findViewById(R.id.rating_description);
        // The app name is filled into the description's format string.
        this.description.setText(getString(R.string.rating_desc, getString(R.string.app_name)));
        noButton.setOnClickListener(new DismissClickListener(this));
        yesButton.setOnClickListener(new RatePositiveClickListener(this));
        // Example: parts A and B give the label "A\nB"; the first two spans cover A, and the faded
        // colour runs from the end of A to the end, covering the newline and B.
        String labelText = getString(R.string.rating_positive_part1) + "\n" + getString(R.string.rating_positive_part2);
        SpannableString buttonText = new SpannableString(labelText);
        buttonText.setSpan(new StyleSpan(1), 0, getString(R.string.rating_positive_part1).length(), 33);
        buttonText.setSpan(new RelativeSizeSpan(1.2f), 0, getString(R.string.rating_positive_part1).length(), 33);
        buttonText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_on_background_faded, null)), getString(R.string.rating_positive_part1).length(), labelText.length(), 33);
        yesButton.setText(buttonText);
        downloadTrace.stop();
    }
}
