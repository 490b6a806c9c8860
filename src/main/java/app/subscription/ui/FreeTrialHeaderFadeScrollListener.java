/*
 * Toggles a header fade image from the vertical scroll position: the image is visible once scrollY
 * is more than 32dp converted to pixels, and gone at or below that.
 */
package app.subscription.ui;

import android.view.View;
import android.widget.ImageView;

import app.core.AppUtils;

/**
 * Shows the header fade image once the free trial dialog is scrolled past 32dp.
 */
public final class FreeTrialHeaderFadeScrollListener implements View.OnScrollChangeListener {
    public final ImageView headerFade;

    public FreeTrialHeaderFadeScrollListener(ImageView headerFade) {
        this.headerFade = headerFade;
    }

    @Override
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Only values strictly above the threshold show the image, so a scrollY exactly equal to
        // it hides it.
        if (scrollY > AppUtils.dpToPx(32.0F)) {
            if (headerFade.getVisibility() == View.GONE) {
                headerFade.setVisibility(View.VISIBLE);
            }
        } else {
            headerFade.setVisibility(View.GONE);
        }
    }
}
