/*
 * Runnable that closes the purchase overlay and, when a listener is set, tells that listener's
 * callbacks to hide their overlay and dismisses its dialog if one exists.
 */
package app.subscription.ui;

public final class SheetDismissTask implements Runnable {
    public final PurchaseOverlay sheet;

    public SheetDismissTask(PurchaseOverlay purchaseAnimator) {
        this.sheet = purchaseAnimator;
    }

    @Override
    public final void run() {
        PurchaseOverlay purchaseAnimator = this.sheet;
        purchaseAnimator.hideOverlay();
        PurchaseOverlay.PurchaseCallback purchaseCallback = purchaseAnimator.listener;
        if (purchaseCallback != null) {
            // The listener must be a BaseSubscriptionFragment; any other PurchaseCallback would
            // fail this cast with a ClassCastException.
            BaseSubscriptionFragment baseSubscriptionFragment = (BaseSubscriptionFragment) purchaseCallback;
            baseSubscriptionFragment.callbacks.hideOverlay();
            if (baseSubscriptionFragment.getDialog() != null) {
                baseSubscriptionFragment.getDialog().dismiss();
            }
        }
    }
}
