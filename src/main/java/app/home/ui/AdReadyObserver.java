/*
 * Reacts to the ad-setup flag: once it turns true and the billing manager reports no purchases, it
 * asks the home activity to set up ads.
 */
package app.home.ui;

import androidx.lifecycle.Observer;

import com.melvovio.isubway.app.HomeActivity;

import app.subscription.ui.BillingManager;

import java.util.Objects;

import app.logging.AppLogger;

public final class AdReadyObserver implements Observer {
    public final HomeActivity activity;

    public AdReadyObserver(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        HomeActivity activity = this.activity;
        Boolean bool = (Boolean) obj;
        Objects.requireNonNull(activity);
        AppLogger.debug(HomeActivity.TAG, "ad setup complete, can show a banner or interstitial");
        // Unboxing throws on a null value; a false value or any existing purchase leaves ads
        // unset.
        if (bool && !BillingManager.getInstance().hasPurchases()) {
            activity.setUpAds();
        }
    }
}
