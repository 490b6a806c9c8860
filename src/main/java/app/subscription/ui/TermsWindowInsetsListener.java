/*
 * Sets the terms activity's toolbar top padding to the top system window inset, and does so once.
 * Insets whose top and bottom are both zero are ignored, so the listener waits for a real inset.
 * The first inset with either value nonzero sets the padding, clearing the other three sides to
 * zero, and removes the toolbar's listener, so later inset changes no longer alter it. The insets
 * are returned unchanged.
 */
package app.subscription.ui;

import android.view.View;
import android.view.WindowInsets;

import com.melvovio.isubway.billing.SubscriptionTermsActivity;

import app.logging.AppLogger;

/**
 * TermsWindowInsetsListener
 *
 * <p>
 * Pads the terms activity's toolbar by the top system window inset, then detaches itself.
 */
public final class TermsWindowInsetsListener implements View.OnApplyWindowInsetsListener {
    public final SubscriptionTermsActivity activity;

    public TermsWindowInsetsListener(SubscriptionTermsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        AppLogger.debug(SubscriptionTermsActivity.TAG, "setOnApplyWindowInsetsListener ["+insets.getSystemWindowInsetTop()+"] ["+insets.getSystemWindowInsetBottom()+"]");
        if (insets.getSystemWindowInsetTop() != 0 || insets.getSystemWindowInsetBottom() != 0) {
            activity.toolbar.setPadding(0, insets.getSystemWindowInsetTop(), 0,0);
            AppLogger.debug(SubscriptionTermsActivity.TAG, "setOnApplyWindowInsetsListener set");
            activity.toolbar.setOnApplyWindowInsetsListener(null);
        }
        return insets;
    }
}
