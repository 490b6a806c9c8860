package app.transit.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

import app.logging.AppLogger;

/**
 * The answer to a consume: the token is no longer pending and the owned purchases are loaded again.
 */
public final class ConsumeListener implements ConsumeResponseListener {
    public final BillingHelper helper;

    public ConsumeListener(BillingHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        AppLogger.debug(BillingHelper.TAG, "onConsumeResponse [" + billingResult.getResponseCode() + "]");
        if (helper.tokensToBeConsumed != null) {
            helper.tokensToBeConsumed.remove(purchaseToken);
        }
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            helper.queryPurchases();
        }
    }
}
