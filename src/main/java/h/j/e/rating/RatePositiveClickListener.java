/*
 * Handles the rating prompt's positive button: it logs the event, dismisses the dialog, and opens
 * the store listing 250 ms later on this thread's handler.
 */
package h.j.e.rating;

import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.melvovio.analytics.AnalyticsManager;

public final class RatePositiveClickListener implements View.OnClickListener {
    public final RatingPromptDialog dialog;

    public RatePositiveClickListener(RatingPromptDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        AnalyticsManager.getInstance().logEventToFirebase("Rating_Prompt_PositiveButton");
        // The activity is read before dismissing, because after the fragment detaches, getActivity
        // returns null.
        FragmentActivity context = this.dialog.getActivity();
        Handler handler = new Handler();
        this.dialog.getDialog().dismiss();
        // open the store once the dialog has gone
        handler.postDelayed(new OpenStoreRunnable(context), 250L);
    }
}
