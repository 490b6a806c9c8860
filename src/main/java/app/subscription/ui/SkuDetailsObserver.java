/*
 * Refreshes the subscription screen's option views whenever the observed value changes, reading
 * all state from the owner screen rather than from the changed value. Options that have details
 * are bound against the currently selected SKU, and options without details are hidden. Then the
 * upgrade button is shown and the loading bar hidden only if the owner reports any SKU.
 */
package app.subscription.ui;

import android.view.View;

import androidx.lifecycle.Observer;

import uk.co.mxdata.washingtonmetro.R;
import app.logging.AppLogger;

/**
 * Observes the SKU details and refreshes the option buttons and the upgrade button
 * to reflect which SKU details are available.
 */
public final class SkuDetailsObserver implements Observer {
    public final SubscriptionChoicesScreen owner;

    public SkuDetailsObserver(SubscriptionChoicesScreen owner) {
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object skuDetails) {

        try {
            AppLogger.debug(SubscriptionChoicesScreen.TAG, "refreshButtons");

                // Null entries in owner.options are skipped entirely, and an option with null
                // details has its view hidden instead of being bound to empty data.
                for (TierBinder button : owner.options) {
                    if (button != null) {
                        if (button.details != null) {
                            AppLogger.debug(SubscriptionChoicesScreen.TAG, "refreshButtons valid sku, populate");
                            button.bind(owner.selectedSku.getValue());
                        } else {
                            AppLogger.debug(SubscriptionChoicesScreen.TAG, "refreshButtons invalid sku, populate");
                            if (button.itemView != null) {
                                button.itemView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            // When no SKU is present only the upgrade button is hidden; the loading bar keeps
            // whatever visibility it had.
            if (owner.hasAnySku()) {
                AppLogger.debug(SubscriptionChoicesScreen.TAG, "upgradeButton visible");
                owner.loadingBar.setVisibility(View.GONE);
                owner.upgradeButton.setVisibility(View.VISIBLE);
                owner.upgradeButton.setText(R.string.upgrade_now);
            } else {
                AppLogger.debug(SubscriptionChoicesScreen.TAG, "upgradeButton gone, invalid subs");
                owner.upgradeButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // On any failure the upgrade button is hidden, so it is not offered while the options
            // are only partly refreshed.
            e.printStackTrace();
            if (owner.upgradeButton != null) {
                owner.upgradeButton.setVisibility(View.GONE);
            }
        }
    }
}
