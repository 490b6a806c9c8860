/*
 * Frame-by-frame animation that moves the message view's top margin toward 0, writing new layout
 * params on every frame.
 */
package app.subscription.ui;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

public class SheetMarginAnimation extends Animation {
    public final PurchaseOverlay sheet;
    public final int startMargin;

    public SheetMarginAnimation(PurchaseOverlay purchaseAnimator, int i) {
        this.sheet = purchaseAnimator;
        this.startMargin = i;
    }

    @Override
    public void applyTransformation(float f, Transformation transformation) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.sheet.messageView.getLayoutParams();
        // Slides the top margin from its start value down to 0
        layoutParams.topMargin = this.startMargin + (int) ((0 - this.startMargin) * f);
        // Setting the params again is what makes the view lay out with the new margin.
        this.sheet.messageView.setLayoutParams(layoutParams);
    }
}
