package app.subscription.ui;

import android.view.View;
import android.widget.ImageView;

import app.core.AppUtils;

/**
 * ScrollChangeListener for the Upsell Dialog
 * <p>
 * Has a very simple 32dp check as to when to enable the faded image.
 */
public final class UpsellHeaderFadeScrollListener implements View.OnScrollChangeListener {
    public final ImageView headerFade;

    public UpsellHeaderFadeScrollListener(ImageView headerFade) {
        this.headerFade = headerFade;
    }

    @Override
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (scrollY > AppUtils.dpToPx(32.0F)) {
            if (headerFade.getVisibility() == View.GONE) {
                headerFade.setVisibility(View.VISIBLE);
            }
        } else {
            headerFade.setVisibility(View.GONE);
        }
    }
}
