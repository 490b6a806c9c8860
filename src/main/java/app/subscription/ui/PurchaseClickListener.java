package app.subscription.ui;

import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

import app.core.AppUtils;

import java.util.Objects;

/**
 * Listener for the left purchase option button.
 */
public final class PurchaseClickListener implements View.OnClickListener {
    public final SubscriptionChoicesScreen owner;

    public PurchaseClickListener(SubscriptionChoicesScreen owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {

        //Track the analytic!
        if (owner.fromWelcome) {
            AnalyticsManager.getInstance().logEventToFirebase("Welcome_Privacy_Subscribe_" + owner.leftOption.priceText);
        } else {
            AnalyticsManager.getInstance().logEventToFirebase("Sub_PurchaseScreen_" + owner.leftOption.priceText);
        }

        // Fire normal process, requires the button to have been clicked at least once.
        if (Objects.equals(owner.selectedSku.getValue(), owner.leftOption.details)) {
            owner.onUpgradeClicked(owner.leftButton);
        } else {
            // Select this option if its not
            owner.selectedSku.setValue(owner.leftOption.details);
            AppUtils.vibrate(owner.leftButton.getContext());
        }
    }

}
