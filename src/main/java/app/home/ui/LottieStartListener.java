/*
 * Starts the next stage of the splash screen when the observed Lottie animation begins. It hides
 * the static background and starts the lines animation looping forever with a
 * LineAnimationListener attached. It also fades in the "finding user" text, but only if location
 * permission is already granted.
 */
package app.home.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.airbnb.lottie.LottieAnimationView;

import app.location.LocationHelper;

public class LottieStartListener implements Animator.AnimatorListener {

    public final SplashScreen host;

    public LottieStartListener(SplashScreen host) {
        this.host = host;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        host.initialBackground.setVisibility(View.GONE);
        SplashScreen splash = host;
        LottieAnimationView linesAnimation = splash.linesAnimation;
        LineAnimationListener listener = new LineAnimationListener(splash);
        linesAnimation.addAnimatorListener(listener);
        // An INFINITE repeat count keeps the loop running until the count is lowered or the
        // animation is paused, as the other splash listeners do.
        splash.linesAnimation.setRepeatCount(ValueAnimator.INFINITE);
        splash.linesAnimation.playAnimation();
        // Without location permission the text stays in its current state and no fade is started.
        if (LocationHelper.Companion.getInstance(splash.activity).hasLocationPermission(splash.activity)) {
            Animation animation2 = new AlphaAnimation(0F, 1F);
            animation2.setInterpolator(new DecelerateInterpolator());
            // The fade duration comes from the platform's medium animation time resource, so it
            // matches the timing of system animations.
            animation2.setDuration(splash.activity.getResources().getInteger(android.R.integer.config_mediumAnimTime));
            splash.findingUserText.setVisibility(View.VISIBLE);
            splash.findingUserText.setAnimation(animation2);
            splash.findingUserText.animate();
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
