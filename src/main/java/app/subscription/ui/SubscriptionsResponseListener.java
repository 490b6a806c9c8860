/*
 * Handles the subscription SKU details lookup. On success it logs each returned subscription. When
 * fewer came back than were requested, it chains an in-app query whose IapsResponseListener merges
 * both lists and reports to the callback; otherwise it reports the subscription list directly. On
 * failure it calls onError. The final report goes through a weak reference, so a collected
 * callback is silently skipped.
 */
package app.subscription.ui;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import app.logging.AppLogger;

import app.transit.billing.BillingHelper;
import app.transit.billing.BillingRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class SubscriptionsResponseListener implements SkuDetailsResponseListener {
    public final BillingManager fragment;
    /**
     * SKU ids that were requested; its size is compared with the number of details returned.
     */
    public final ArrayList existingSkus;
    /**
     * Strong reference, used only to build the weak reference for a chained in-app query.
     */
    public final BillingManager.SkuDetailsCallback callback;
    public final WeakReference callbackRef;

    public SubscriptionsResponseListener(BillingManager billingManager, ArrayList arrayList, BillingManager.SkuDetailsCallback skuDetailsCallback, WeakReference weakReference) {
        this.fragment = billingManager;
        this.existingSkus = arrayList;
        this.callback = skuDetailsCallback;
        this.callbackRef = weakReference;
    }

    @Override
    public final void onSkuDetailsResponse(BillingResult billingResult, List list) {
        BillingManager billingManager = this.fragment;
        ArrayList skus = this.existingSkus;
        BillingManager.SkuDetailsCallback skuDetailsCallback = this.callback;
        WeakReference weakReference = this.callbackRef;
        // Throws NullPointerException if the manager is missing, before the response code is
        // looked at.
        Objects.requireNonNull(billingManager);
        if (billingResult.getResponseCode() == 0) {
            AppLogger.debug(BillingManager.TAG, "getListOfAvailableSubscriptions onSkuDetailsResponse OK");
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                SkuDetails skuDetails = (SkuDetails) iterator.next();
                AppLogger.debug(BillingManager.TAG, "subs details [" + skuDetails.getSku() + "] [" + skuDetails.getTitle() + "]");
            }
            // Fewer subscriptions than requested: look the rest up as in-app products
            if (skus.size() > list.size()) {
                AppLogger.debug(BillingManager.TAG, "getListOfAvailableSubscriptions");
                // The in-app query is given the whole requested list, not only the missing ids;
                // with 3 ids and 2 subscription hits, all 3 are queried and the 2 hits are merged
                // in afterward.
                WeakReference iapsCallbackRef = new WeakReference(skuDetailsCallback);
                BillingHelper billingHelper = billingManager.billingHelper;
                billingHelper.enqueue(new BillingRequest(billingHelper, skus, "inapp", new IapsResponseListener(iapsCallbackRef, list)));
                // The callback is not called here; IapsResponseListener delivers either the
                // combined result or the error.
                return;
            }
            if (weakReference.get() != null) {
                ((BillingManager.SkuDetailsCallback) weakReference.get()).onSkuDetails(list);
            }
            // Reached when the subscription count is equal to or greater than the number of
            // requested ids.
            return;
        }
        AppLogger.debug(BillingManager.TAG, "getListOfAvailableSubscriptions onSkuDetailsResponse Failed");
        if (weakReference.get() != null) {
            ((BillingManager.SkuDetailsCallback) weakReference.get()).onError();
        }
    }
}
