/*
 * On a click, logs a subscription-upsell analytics event and asks the home activity's navigator to
 * show the subscription dialog, passing null for both arguments.
 */
package app.home.ui;

import android.view.View;

import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.app.HomeActivity;

import java.util.Objects;

public final class UpsellClickListener implements View.OnClickListener {
    public final HomeActivity activity;

    public UpsellClickListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public final void onClick(View view) {
        HomeActivity homeActivity = this.activity;
        // A null activity fails here, before the event is logged.
        Objects.requireNonNull(homeActivity);
        AnalyticsManager.getInstance().logEventToFirebase("Sub_Upsell_Button");
        homeActivity.navigator.showSubscriptionDialog(null, null);
    }
}
