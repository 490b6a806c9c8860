/*
 * Handles the close button of the upsell dialog. It logs a close analytics event whose name
 * depends on whether the dialog came from onboarding, and unregisters the dialog from billing
 * manager callbacks. Next, it posts a purchase flow runnable on the billing helper when that
 * helper exists and is ready. Finally, it dismisses the dialog if there is one.
 */
package app.subscription.ui;

import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

import app.transit.billing.BillingHelper;
import app.transit.billing.PurchaseFlowRunnable;

/**
 * Used by the VIP Upsell dialog. Closes the dialog via its close button.
 */
public final class UpsellCloseClickListener implements View.OnClickListener {
    public final SubscriptionUpsellDialog fragment;

    public UpsellCloseClickListener(SubscriptionUpsellDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (fragment.fromOnboarding) {
            AnalyticsManager.getInstance().logEventToFirebase("Welcome_Privacy_Subscribe_Close");
        } else {
            AnalyticsManager.getInstance().logEventToFirebase("Sub_PurchaseScreen_Close");
        }
        // The dialog is unregistered before it is dismissed, so billing callbacks stop reaching a
        // dialog that is closing.
        BillingManager.getInstance().removeListener(fragment);

        BillingHelper billingHelper = BillingManager.getInstance().billingHelper;
        if (billingHelper != null && billingHelper.ready) {
            billingHelper.post(new PurchaseFlowRunnable(billingHelper));
        }

        if (fragment.getDialog() != null) {
            fragment.getDialog().dismiss();
        }
    }
}
