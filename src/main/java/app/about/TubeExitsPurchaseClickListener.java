/*
 * Consumes the "tube_exits" purchase through the BillingManager singleton. The listener is
 * stateless, so its single INSTANCE is shared.
 */
package app.about;

import android.view.View;

import app.subscription.ui.BillingManager;

public final class TubeExitsPurchaseClickListener implements View.OnClickListener {
    public static final TubeExitsPurchaseClickListener INSTANCE = new TubeExitsPurchaseClickListener();

    @Override
    public void onClick(View v) {
        BillingManager.getInstance().consumePurchase("tube_exits");
    }
}
