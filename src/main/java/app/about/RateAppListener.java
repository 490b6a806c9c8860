/*
 * Click handler for the about screen that opens the app's store page using the fragment's
 * activity, then logs the About_Main_Rate analytics event.
 */
package app.about;

import android.view.View;

import app.core.AppUtils;

import com.melvovio.analytics.AnalyticsManager;

public final class RateAppListener implements View.OnClickListener {
    public final AboutFragment owner;

    public RateAppListener(AboutFragment aboutFragment) {
        owner = aboutFragment;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.openAppStore(owner.getActivity());
        AnalyticsManager.getInstance().logEventToFirebase("About_Main_Rate");
    }
}
