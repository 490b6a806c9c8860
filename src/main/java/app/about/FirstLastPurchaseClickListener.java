/*
 * Consumes the "first_last" purchase through the BillingManager singleton. The listener is
 * stateless, so its single INSTANCE is shared.
 */
package app.about;

import android.view.View;

import app.subscription.ui.BillingManager;

public final class FirstLastPurchaseClickListener implements View.OnClickListener {
    public static final FirstLastPurchaseClickListener INSTANCE = new FirstLastPurchaseClickListener();

    @Override
    public void onClick(View v) {
        BillingManager.getInstance().consumePurchase("first_last");
    }
}
