/*
 * Reacts to a click by logging an analytics event whose button parameter is "arrive". It then
 * shows a time picker dialog in ARRIVE mode, using the fragment's time picker view model and
 * fragment manager.
 */
package app.cardview.steps;

import android.os.Bundle;
import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

import java.util.Objects;

public final class ArriveTimeClickListener implements View.OnClickListener {
    public final JourneyResultFragment fragment;

    public ArriveTimeClickListener(JourneyResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        JourneyResultFragment journeyResultFragment = this.fragment;
        // Throws NullPointerException at click time if the listener was built with a null
        // fragment.
        Objects.requireNonNull(journeyResultFragment);
        Bundle bundle = new Bundle();
        bundle.putString("button", "arrive");
        AnalyticsManager.getInstance().logEventToFirebase("CardView_JourneyResult_Time", bundle);
        TimePickerDialogFragment.newInstance(journeyResultFragment.timePickerViewModel, TimePickerViewModel.TimeMode.ARRIVE).show(journeyResultFragment.getFragmentManager(), TimePickerDialogFragment.TAG);
    }
}
