/*
 * Drives the subscription upsell banner's height from a ValueAnimator. On each frame the animated
 * integer becomes the banner's layout height and is also published to the map view model's upsell
 * height, so observers of that value follow the banner as it resizes.
 */
package app.home.ui;

import android.animation.ValueAnimator;
import android.widget.LinearLayout;

import com.melvovio.isubway.app.HomeActivity;

import java.util.Objects;

public final class HeightAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final HomeActivity activity;

    public HeightAnimatorUpdateListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        HomeActivity homeActivity = this.activity;
        Objects.requireNonNull(homeActivity);
        // Any exception, such as a cast failure on the animated value or on the layout params, is
        // swallowed and that frame changes nothing.
        try {
            int intValue = (Integer) valueAnimator.getAnimatedValue();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) homeActivity.subscriptionUpsellBanner.getLayoutParams();
            layoutParams.height = intValue;
            homeActivity.mapViewModel.getSubscriptionUpsellHeight().setValue(intValue);
            homeActivity.subscriptionUpsellBanner.setLayoutParams(layoutParams);
        } catch (Exception e) {
        }
    }
}
