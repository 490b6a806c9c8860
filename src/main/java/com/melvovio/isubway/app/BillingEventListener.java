package com.melvovio.isubway.app;

import com.android.billingclient.api.Purchase;

import java.util.List;

import app.logging.AppLogger;
import app.subscription.ui.BillingManager;

/**
 * The home screen's billing listener: once the purchases are known the ads are set up again (removed for a VIP).
 */
public final class BillingEventListener implements BillingManager.BillingListener {
    public final HomeActivity activity;

    public BillingEventListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        AppLogger.debug(HomeActivity.TAG, "billing purchases updated [" + purchases.size() + "]");
        activity.runOnUiThread(activity::setUpAds);
    }

    @Override
    public void onStateChanged() {
    }

    @Override
    public void onErrorCode(int code) {
        AppLogger.debug(HomeActivity.TAG, "billing error [" + code + "]");
    }

    @Override
    public void onBillingReady(boolean available) {
        AppLogger.debug(HomeActivity.TAG, "billing ready [" + available + "]");
    }

    @Override
    public void onPremiumChanged(boolean premium) {
    }
}
