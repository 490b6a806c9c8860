/*
 * Watches the splash icon animation frame by frame. Once it passes frame 212, it pauses the
 * animation, unregisters itself so this happens only once, and notifies the splash screen.
 */
package app.home.ui;

import android.animation.ValueAnimator;

public class FrameUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final SplashScreen host;

    public FrameUpdateListener(SplashScreen host) {
        this.host = host;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (host.iconAnimation.getFrame() > 212) {
            host.iconAnimation.pauseAnimation();
            host.iconAnimation.removeUpdateListener(this);
            host.onReachedPausePoint();
        }
    }
}
