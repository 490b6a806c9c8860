package app.subscription.ui;

public final class SheetDismissTask implements Runnable {
    public final PurchaseAnimator sheet;

    public SheetDismissTask(PurchaseAnimator purchaseAnimator) {
        this.sheet = purchaseAnimator;
    }

    @Override
    public final void run() {
        PurchaseAnimator purchaseAnimator = this.sheet;
        purchaseAnimator.hideOverlay();
        PurchaseAnimator.PurchaseCallback purchaseCallback = purchaseAnimator.listener;
        if (purchaseCallback != null) {
            BaseSubscriptionFragment baseSubscriptionFragment = (BaseSubscriptionFragment) purchaseCallback;
            baseSubscriptionFragment.callbacks.onDismissed();
            if (baseSubscriptionFragment.getDialog() != null) {
                baseSubscriptionFragment.getDialog().dismiss();
            }
        }
    }
}
