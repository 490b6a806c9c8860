package app.transit.billing;

/**
 * Run when the paywall is closed or declined: loads the owned purchases again, so that a purchase made
 * in the flow reaches the BillingManager and its listeners.
 */
public final class PurchaseFlowRunnable implements Runnable {
    public final BillingHelper helper;

    public PurchaseFlowRunnable(BillingHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        helper.queryPurchases();
    }
}
