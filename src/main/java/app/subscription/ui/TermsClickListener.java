/*
 * Click handler for the subscription terms link. It logs an analytics event whose name depends on
 * whether the screen was opened from onboarding, then opens the terms activity.
 */
package app.subscription.ui;

import android.content.Intent;
import android.view.View;

import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.billing.SubscriptionTermsActivity;

public final /* synthetic */ class TermsClickListener implements View.OnClickListener {
    public final /* synthetic */ BaseSubscriptionFragment fragment;

    public /* synthetic */ TermsClickListener(BaseSubscriptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BaseSubscriptionFragment fragment = this.fragment;
        if (fragment.fromOnboarding) {
            AnalyticsManager.getInstance().logEventToFirebase("Welcome_Privacy_Subscribe_Terms");
        } else {
            AnalyticsManager.getInstance().logEventToFirebase("Sub_PurchaseScreen_Terms");
        }
        // The intent uses the fragment's activity as its context, so the click is expected only
        // while the fragment is attached.
        fragment.startActivity(new Intent(fragment.getActivity(), SubscriptionTermsActivity.class));
    }
}
