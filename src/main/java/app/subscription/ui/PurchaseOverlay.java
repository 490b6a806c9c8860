/*
 * Drives the purchase overlay. startPurchase fades the overlay in, launches the store purchase
 * flow as that fade begins, and loops a progress animation until its repeat count is lowered, as
 * cancel does. When that loop ends, pendingSuccess decides between playing the success animation
 * once and hiding everything. hideOverlay fades the overlay out and hides the message and progress
 * views. The view fields must be set before any method runs.
 */
package app.subscription.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.android.billingclient.api.SkuDetails;

import app.logging.AppLogger;

public class PurchaseOverlay {


    public View overlayView;
    public LottieAnimationView purchaseAnimation;
    public LottieAnimationView successAnimation;
    public View progressView;

    public View messageView;

    public interface PurchaseCallback {
    }

    public Handler handler;
    /**
     * Read when the looping purchase animation ends: true plays the success animation, false hides
     * the overlay. In this class only cancel writes it.
     */
    public boolean pendingSuccess = false;

    public PurchaseCallback listener;


    /**
     * A visible overlay fades to transparent and is set GONE when the fade ends; otherwise it is
     * set GONE at once. The message and progress views are hidden right away, without waiting for
     * the fade.
     */
    public final void hideOverlay() {
        if (overlayView.getVisibility() == View.VISIBLE) {
            // animate() returns one shared animator per view, and setListener replaces its
            // listener. This fade-out listener therefore replaces the one startPurchase set, and
            // the reverse.
            overlayView
                    .animate()
                    .alpha(0f)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            /**
                             * No impl
                             */
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            overlayView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            /**
                             * No impl
                             */
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                            /**
                             * No impl
                             */
                        }
                    })
                    .start();
        }
        else {
            overlayView.setVisibility(View.GONE);
        }
        messageView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
    }

    /**
     * Lowering the repeat count to zero lets the looping purchase animation finish its current
     * cycle and fire its end listener. With pendingSuccess now false, that listener takes the hide
     * path.
     */
    public void cancel() {
        pendingSuccess = false;
        purchaseAnimation.setRepeatCount(0);
        hideAnimations();
        hideOverlay();
    }

    public final void hideAnimations() {
        successAnimation.setVisibility(View.GONE);
        purchaseAnimation.setVisibility(View.GONE);
    }

    /**
     * isiap only changes the log line; both branches call the same launchPurchaseFlow with the
     * activity and sku.
     */
    public void startPurchase(final Activity activity, final SkuDetails sku, final boolean isiap) {


        overlayView.setVisibility(View.VISIBLE);

        // Alpha is reset to zero after making the view visible, so the fade-in always starts from
        // transparent, even after an interrupted fade-out.
        overlayView.setAlpha(0f);
        overlayView
                .animate()
                .alpha(1f)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The purchase flow starts through the shared manager's helper, so init
                        // must already have created it.
                        final BillingManager manager = BillingManager.getInstance();
                        if (isiap) {
                            AppLogger.debug(BillingManager.TAG, "makeIapPurchase sku[" + sku + "] ");
                            manager.billingHelper.launchPurchaseFlow(activity, sku);
                        }
                        else {
                            AppLogger.debug(BillingManager.TAG, "makeSubPurchase sku[" + sku + "] ");
                            manager.billingHelper.launchPurchaseFlow(activity, sku);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        /**
                         * No impl
                         */
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        /**
                         * No impl
                         */
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        /**
                         * No impl
                         */
                    }
                })
                .start();

        // The progress view and purchase animation appear at once, not after the fade.
        purchaseAnimation.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);

        final Animator.AnimatorListener listener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                /**
                 * No impl
                 */
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                /**
                 * Remove self from listening to this
                 */
                purchaseAnimation.removeAnimatorListener(this);
                if (pendingSuccess) {
                    purchaseAnimation.setVisibility(View.GONE);
                    successAnimation.setVisibility(View.VISIBLE);
/**
 * Set callback for success animation
 */
                    final SheetAnimationListener listener = new SheetAnimationListener(PurchaseOverlay.this);
                    successAnimation.addAnimatorListener(listener);
                    // A repeat count of zero plays the success animation exactly once, so its
                    // listener receives an end event.
                    successAnimation.setRepeatCount(0);
                    successAnimation.playAnimation();
                }
                else {
                    /**
                     * Success flag has not been received so hide animations ASAP and dismiss UI
                     */
                    hideAnimations();
                    hideOverlay();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                /**
                 * No impl
                 */
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                /**
                 * No impl
                 */
            }
        };

        // The listener is attached before playback starts, so the end event cannot be missed.
        purchaseAnimation.addAnimatorListener(listener);
        // With an infinite count the loop keeps running while the store flow is open; the end
        // listener above runs only after the count is lowered.
        purchaseAnimation.setRepeatCount(ValueAnimator.INFINITE);
        purchaseAnimation.playAnimation();
    }

}
