/*
 * Click handler for the journey result screen that asks the fragment for offline results, but only
 * while both the offline failure view and the failure layout are visible.
 */
package app.cardview.steps;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    public final JourneyResultFragment fragment;

    public ActionClickListener(JourneyResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        JourneyResultFragment fragment = this.fragment;
        if (fragment.journeyFailureOffline.getVisibility() == View.VISIBLE
                && fragment.journeyFailureLayout.getVisibility() == View.VISIBLE) {
            fragment.showOfflineResults();
        }
    }
}
