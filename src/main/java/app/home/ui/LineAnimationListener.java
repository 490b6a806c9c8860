/*
 * Tracks the looping lines animation on the splash screen. Once the screen is authorised, it
 * pauses the loop at the next repeat. When the animation finally ends, it hides the
 * location-update layout.
 */
package app.home.ui;

import android.animation.Animator;
import android.view.View;

import app.logging.AppLogger;

public class LineAnimationListener implements Animator.AnimatorListener {

    public final SplashScreen host;

    public LineAnimationListener(SplashScreen host) {
        this.host = host;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        AppLogger.debug(SplashScreen.TAG, "onStartLine");
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        AppLogger.debug(SplashScreen.TAG, "onEndLine");
        host.locationUpdateLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        AppLogger.debug(SplashScreen.TAG, "onRepeatLine");
        // This is checked on each repeat, so the pause lands on a loop boundary rather than
        // partway through a cycle.
        if (host.authorised) {
            host.linesAnimation.pauseAnimation();
        }
    }
}
