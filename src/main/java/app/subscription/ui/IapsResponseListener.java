/*
 * Handles the in-app product half of a SKU details lookup. On success it merges the earlier
 * subscription results into the returned list, logs each entry and hands the combined list to the
 * callback; on failure it reports onError. The callback is held weakly, so a collected callback
 * receives nothing.
 */
package app.subscription.ui;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import app.logging.AppLogger;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

public final class IapsResponseListener implements SkuDetailsResponseListener {
    public final WeakReference callbackRef;
    /**
     * Details already fetched by the subscription query; they are appended after the in-app
     * results.
     */
    public final List existingSkus;

    public IapsResponseListener(WeakReference weakReference, List list) {
        this.callbackRef = weakReference;
        this.existingSkus = list;
    }

    @Override
    public final void onSkuDetailsResponse(BillingResult billingResult, List list) {
        WeakReference weakReference = this.callbackRef;
        List existing = this.existingSkus;
        // Response code 0 is the billing library's OK code; any other code takes the error path
        // below.
        if (billingResult.getResponseCode() == 0) {
            AppLogger.debug(BillingManager.TAG, "getListOfAvailableIaps onSkuDetailsResponse OK");
            if (weakReference.get() != null) {
                // Mutates the list the billing library passed in; with 1 in-app result and 2
                // existing subscriptions, the callback receives 3 items, in-app first.
                list.addAll(existing);
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    SkuDetails skuDetails = (SkuDetails) iterator.next();
                    AppLogger.debug(BillingManager.TAG, "iaps details [" + skuDetails.getSku() + "] [" + skuDetails.getTitle() + "]");
                }
                ((BillingManager.SkuDetailsCallback) weakReference.get()).onSkuDetails(list);
                return;
            }
            // The callback has already been collected, so the results are dropped without logging
            // them.
            return;
        }
        AppLogger.debug(BillingManager.TAG, "getListOfAvailableIaps onSkuDetailsResponse Failed");
        if (weakReference.get() != null) {
            ((BillingManager.SkuDetailsCallback) weakReference.get()).onError();
        }
    }
}
