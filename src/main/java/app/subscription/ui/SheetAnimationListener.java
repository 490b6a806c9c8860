/*
 * Runs when the purchase overlay's success animation ends: it detaches itself, hides the
 * animations, fades the message view in while sliding its top margin to 0, then schedules
 * SheetDismissTask two seconds later. Only onAnimationEnd does any work.
 */
package app.subscription.ui;

import android.animation.Animator;
import android.widget.RelativeLayout;

public class SheetAnimationListener implements Animator.AnimatorListener {
    public final PurchaseOverlay sheet;

    public SheetAnimationListener(PurchaseOverlay purchaseAnimator) {
        this.sheet = purchaseAnimator;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Removed first so a later replay of successAnimation does not rerun this sequence.
        this.sheet.successAnimation.removeAnimatorListener(this);
        this.sheet.hideAnimations();
        PurchaseOverlay purchaseAnimator = this.sheet;
        // 0 is View.VISIBLE; alpha is set to 0 right after so the view appears through the fade
        // rather than all at once.
        purchaseAnimator.messageView.setVisibility(0);
        purchaseAnimator.messageView.setAlpha(0.0f);
        // The current top margin becomes the slide's start value, read before any frame changes
        // it.
        SheetMarginAnimation sheetMarginAnimation = new SheetMarginAnimation(purchaseAnimator, ((RelativeLayout.LayoutParams) purchaseAnimator.messageView.getLayoutParams()).topMargin);
        sheetMarginAnimation.setDuration((long) purchaseAnimator.messageView.getContext().getResources().getInteger(android.R.integer.config_longAnimTime));
        purchaseAnimator.messageView.startAnimation(sheetMarginAnimation);
        purchaseAnimator.messageView.animate().alpha(1.0f).setDuration((long) purchaseAnimator.messageView.getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime)).start();
        // The delay is counted from the end of the success animation, not from when the fade
        // finishes.
        purchaseAnimator.handler.postDelayed(new SheetDismissTask(purchaseAnimator), 2000);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }
}
