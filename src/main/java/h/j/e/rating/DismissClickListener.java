/*
 * Handles the rating prompt's negative button by logging the event and dismissing the dialog,
 * which then runs RatingPromptDialog.onDismiss.
 */
package h.j.e.rating;

import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

public final class DismissClickListener implements View.OnClickListener {
    public final RatingPromptDialog dialog;

    public DismissClickListener(RatingPromptDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        AnalyticsManager.getInstance().logEventToFirebase("Rating_Prompt_NegativeButton");
        this.dialog.getDialog().dismiss();
    }
}
