/*
 * Consumes a billing purchase when the bound view is clicked, handing only the first SKU of the
 * captured Purchase to the shared BillingManager.
 */
package app.about;

import android.view.View;

import com.android.billingclient.api.Purchase;

import app.subscription.ui.BillingManager;

public final class ConsumePurchaseClickListener implements View.OnClickListener {
    public final /* synthetic */ Purchase f$0;

    public /* synthetic */ ConsumePurchaseClickListener(Purchase purchase) {
        this.f$0 = purchase;
    }

    public final void onClick(View view) {
        BillingManager.getInstance().consumePurchase(this.f$0.getSkus().get(0));
    }
}
