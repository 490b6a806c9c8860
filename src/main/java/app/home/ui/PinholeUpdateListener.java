/*
 * Checks on each icon animation frame until the location-update layout is visible and the frame
 * has passed 300, then starts the pinhole animation once. It removes itself first, so later frames
 * do nothing. It then stops the lines loop from repeating and attaches a SplashAnimatorListener to
 * the pinhole animation before playing it.
 */
package app.home.ui;

import android.animation.ValueAnimator;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

import java.util.Objects;

import app.logging.AppLogger;

public class PinholeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final SplashScreen host;

    public PinholeUpdateListener(SplashScreen host) {
        this.host = host;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (host.locationUpdateLayout.getVisibility() == View.VISIBLE && host.iconAnimation.getFrame() > 300) {
            host.iconAnimation.removeUpdateListener(this);
            SplashScreen self = host; Objects.requireNonNull(self);
            AppLogger.debug(SplashScreen.TAG, "startPinholeAnimation");
            // A repeat count of 0 stops the infinite lines loop from repeating again, which leads
            // to LineAnimationListener's end callback.
            self.linesAnimation.setRepeatCount(0);
            LottieAnimationView pinholeAnimation = self.pinholeAnimation;
            SplashAnimatorListener listener = new SplashAnimatorListener(self);
            pinholeAnimation.addAnimatorListener(listener);
            self.pinholeAnimation.playAnimation();
        }
    }
}
