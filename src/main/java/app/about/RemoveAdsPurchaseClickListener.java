/*
 * Consumes the "remove_ads" purchase through the BillingManager singleton. The listener is
 * stateless, so its single INSTANCE is shared.
 */
package app.about;

import android.view.View;

import app.subscription.ui.BillingManager;

public final class RemoveAdsPurchaseClickListener implements View.OnClickListener {
    public static final RemoveAdsPurchaseClickListener INSTANCE = new RemoveAdsPurchaseClickListener();

    @Override
    public void onClick(View v) {
        BillingManager.getInstance().consumePurchase("remove_ads");
    }
}
