/*
 * Consumes the "lifetime_saver" purchase through the BillingManager singleton. The listener is
 * stateless, so one shared INSTANCE serves every click.
 */
package app.about;

import android.view.View;

import app.subscription.ui.BillingManager;

public final class LifetimeSaverPurchaseClickListener implements View.OnClickListener {
    public static final LifetimeSaverPurchaseClickListener INSTANCE = new LifetimeSaverPurchaseClickListener();

    @Override
    public void onClick(View v) {
        BillingManager.getInstance().consumePurchase("lifetime_saver");
    }
}
