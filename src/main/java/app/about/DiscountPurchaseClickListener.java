/*
 * Consumes the "discount_lifetime_saver" purchase through the BillingManager singleton. The
 * listener is stateless, so its single INSTANCE is shared.
 */
package app.about;

import android.view.View;

import app.subscription.ui.BillingManager;

public final class DiscountPurchaseClickListener implements View.OnClickListener {
    public static final DiscountPurchaseClickListener INSTANCE = new DiscountPurchaseClickListener();

    @Override
    public void onClick(View v) {
        BillingManager.getInstance().consumePurchase("discount_lifetime_saver");
    }
}
