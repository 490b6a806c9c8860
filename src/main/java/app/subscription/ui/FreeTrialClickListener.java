package app.subscription.ui;

import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

import app.core.AppUtils;

import java.util.Objects;

/**
 * Listener for the center purchase option button.
 */
public final class FreeTrialClickListener implements View.OnClickListener {
    public final SubscriptionChoicesScreen owner;

    public FreeTrialClickListener(SubscriptionChoicesScreen owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {

        //Track the analytic!
        if (owner.fromWelcome) {
            AnalyticsManager.getInstance().logEventToFirebase("Welcome_Privacy_Subscribe_" + owner.centerOption.priceText);
        } else {
            AnalyticsManager.getInstance().logEventToFirebase("Sub_PurchaseScreen_" + owner.centerOption.priceText);
        }

        // Fire normal process, requires the button to have been clicked at least once.
        if (Objects.equals(owner.selectedSku.getValue(), owner.centerOption.details)) {
            owner.onUpgradeClicked(owner.centerButton);
        } else {
            // Select this option if its not
            owner.selectedSku.setValue(owner.centerOption.details);
            AppUtils.vibrate(owner.centerButton.getContext());
        }

    }
}
