/*
 * Global-layout listener that runs the fragment's resize step once, after its view has been laid
 * out.
 */
package app.subscription.ui;

import android.view.ViewTreeObserver;

import app.logging.AppLogger;

public class ResizeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final BaseSubscriptionFragment fragment;

    public ResizeLayoutListener(BaseSubscriptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        AppLogger.debug(BaseSubscriptionFragment.TAG, "computeResize global layout");
        // strip listener so we don't get repeated calls
        if (fragment.getView() != null) {
            // Removal only happens while the view exists. If the view is null, the listener stays
            // registered and tries again on the next layout pass.
            fragment.getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);

            // The resize is skipped without a view model or an attached activity, and after
            // removal it is not retried.
            if (fragment.viewModel != null) {
                if (fragment.getActivity() != null) {
                    fragment.resizeLayout();
                }
            }
        }
    }
}
