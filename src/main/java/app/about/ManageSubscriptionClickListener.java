/*
 * Logs the "About_ManageSub" analytics event, then opens subscription management through the
 * BillingManager singleton. It passes the About fragment's current activity, which is null if the
 * fragment is detached.
 */
package app.about;

import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

import app.subscription.ui.BillingManager;

public final class ManageSubscriptionClickListener implements View.OnClickListener {
    public final AboutFragment fragment;

    @Override
    public final void onClick(final View v) {
        AboutFragment aboutFragment = this.fragment;
        AnalyticsManager.getInstance().logEventToFirebase("About_ManageSub");
        BillingManager.getInstance().openSubscriptionManagement(aboutFragment.getActivity());
    }

    public ManageSubscriptionClickListener(AboutFragment aboutFragment) {
        this.fragment = aboutFragment;
    }
}
