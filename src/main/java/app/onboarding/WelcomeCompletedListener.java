/*
 * Stateless billing callback, shared through INSTANCE, that logs Welcome_Completed to analytics
 * with the paid_state parameter set to the string it receives.
 */
package app.onboarding;

import com.melvovio.analytics.AnalyticsManager;

import app.subscription.ui.BillingManager;

public final class WelcomeCompletedListener implements BillingManager.TypeCallback {
    public static final WelcomeCompletedListener INSTANCE = new WelcomeCompletedListener();

    @Override
    public final void onResult(String paidState) {
        AnalyticsManager.getInstance().logEventToFirebase("Welcome_Completed", "paid_state", paidState);
    }
}
