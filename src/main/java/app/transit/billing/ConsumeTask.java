package app.transit.billing;

import com.android.billingclient.api.ConsumeParams;

/**
 * Consumes one purchase, by its token.
 */
public final class ConsumeTask implements Runnable {
    public final BillingHelper helper;
    public final String purchaseToken;
    public final ConsumeListener listener;

    public ConsumeTask(BillingHelper helper, String purchaseToken, ConsumeListener listener) {
        this.helper = helper;
        this.purchaseToken = purchaseToken;
        this.listener = listener;
    }

    @Override
    public void run() {
        helper.billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(), listener);
    }
}
