/*
 * Receives the user's paid state as a string from the billing manager and stores it as the
 * "Paid_State" analytics user property. One shared instance serves all callers.
 */
package app.home.ui;

import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.app.HomeActivity;

import app.subscription.ui.BillingManager;

public final class PaidStateListener implements BillingManager.TypeCallback {
    public final static PaidStateListener INSTANCE = new PaidStateListener();

    @Override
    public final void onResult(String str) {
        String str2 = HomeActivity.TAG;
        AnalyticsManager.getInstance().updateFirebaseUserProperty("Paid_State", str);
    }
}
