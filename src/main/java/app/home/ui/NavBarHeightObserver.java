/*
 * Observes the navigation bar height and decides whether the home activity shows a background
 * image behind the bar, sized to that height. The choice depends on the device manufacturer, on
 * whether purchases exist and on the platform version. In every other case the background is
 * hidden. Any exception is caught and printed, so it does not propagate to the LiveData dispatch.
 */
package app.home.ui;

import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import app.logging.AppLogger;
import app.subscription.ui.BillingManager;

import com.melvovio.isubway.app.HomeActivity;

import java.util.Objects;

import uk.co.mxdata.washingtonmetro.R;

public final class NavBarHeightObserver implements Observer {
    public final HomeActivity activity;

    public NavBarHeightObserver(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public final void onChanged(Object o) {
        HomeActivity homeActivity = this.activity;
        Integer num = (Integer) o;
        Objects.requireNonNull(homeActivity);
        try {
            // Without the background view there is nothing to adjust, so the observer does
            // nothing.
            if (homeActivity.navigationBackground != null) {
                // The manufacturer match ignores case. A height of 0 or less fails both branch
                // checks and ends in the hiding branch. A null height throws on intValue, and the
                // catch below swallows it.
                if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi") && num.intValue() > 0) {
                    AppLogger.debug(HomeActivity.TAG, "set device nav bar to faded black - miui device");
                    homeActivity.navigationBackground.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) homeActivity.navigationBackground.getLayoutParams();
                    layoutParams.height = num;
                    homeActivity.navigationBackground.setLayoutParams(layoutParams);
                } else if (BillingManager.getInstance().hasPurchases() && Build.VERSION.SDK_INT >= 29 && num.intValue() > 0) {
                    AppLogger.debug(HomeActivity.TAG, "set device nav bar to faded white - android 10 device in purchase mode");
                    homeActivity.navigationBackground.setVisibility(View.VISIBLE);
                    homeActivity.navigationBackground.setImageDrawable(homeActivity.getDrawable(R.drawable.navigation_background_purchased));
                    RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) homeActivity.navigationBackground.getLayoutParams();
                    layoutParams2.height = num;
                    homeActivity.navigationBackground.setLayoutParams(layoutParams2);
                } else {
                    AppLogger.debug(HomeActivity.TAG, "set device nav bar to hidden - no fade needed");
                    homeActivity.navigationBackground.setVisibility(8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
