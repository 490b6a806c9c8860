package app.subscription.ui;

import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

import app.core.AppUtils;

import java.util.Objects;

/**
 * Listener for the right purchase option button.
 */
public final class UpsellClickListener implements View.OnClickListener {

    public final SubscriptionChoicesScreen owner;

    public UpsellClickListener(SubscriptionChoicesScreen owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {

        //Track the analytic!
        if (owner.fromWelcome) {
            AnalyticsManager.getInstance().logEventToFirebase("Welcome_Privacy_Subscribe_" + owner.rightOption.priceText);
        } else {
            AnalyticsManager.getInstance().logEventToFirebase("Sub_PurchaseScreen_" + owner.rightOption.priceText);
        }

        // Fire normal process, requires the button to have been clicked at least once.
        if (Objects.equals(owner.selectedSku.getValue(), owner.rightOption.details)) {
            owner.onUpgradeClicked(owner.rightButton);

        } else {
            // Select this option if its not
            owner.selectedSku.setValue(owner.rightOption.details);
            AppUtils.vibrate(owner.rightButton.getContext());
        }

    }
}
