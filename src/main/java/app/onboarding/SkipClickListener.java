/*
 * Skip button handler on the location step: it logs Welcome_Location_Skipped and asks
 * OnboardingManager to move past the card, the same call DismissOnTrueObserver makes on true.
 */
package app.onboarding;

import android.view.View;

import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.onboarding.OnboardingManager;

public final class SkipClickListener implements View.OnClickListener {
    public final View view;

    public final void onClick(View clicked) {
        View card = this.view;
        AnalyticsManager.getInstance().logEventToFirebase("Welcome_Location_Skipped");
        OnboardingManager.getInstance().showWithTransition(card);
    }

    public SkipClickListener(View view) {
        this.view = view;
    }
}
