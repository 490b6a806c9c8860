/*
 * Callbacks used by the subscription fragment to report purchase results, attach to an activity,
 * bind views into a purchase overlay, react to layout updates and hide the overlay.
 */
package app.subscription.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public interface SubscriptionCallbacks {
    void onPurchaseResult(boolean error, boolean userCancelled);
    void attachToActivity(Activity activity, ViewGroup subscribeRootContainer, boolean fromOnboarding);
    void bindViews(BaseSubscriptionFragment baseFragment, View v, PurchaseOverlay purchaseOverlay);
    void onLayoutUpdated();
    void hideOverlay();
}
