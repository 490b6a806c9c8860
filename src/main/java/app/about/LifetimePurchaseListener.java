/*
 * On click, asks the shared BillingManager to consume the lifetime_subscription purchase; one
 * static instance is provided for reuse.
 */
package app.about;

import android.view.View;

import app.subscription.ui.BillingManager;

public final class LifetimePurchaseListener implements View.OnClickListener {

    public static final LifetimePurchaseListener instance = new LifetimePurchaseListener();

    @Override
    public final void onClick(View view) {
        BillingManager.getInstance().consumePurchase("lifetime_subscription");
    }
}
