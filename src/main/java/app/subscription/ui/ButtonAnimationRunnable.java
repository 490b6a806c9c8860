/*
 * When run, it starts the given animation on the screen's upgrade button, moves input focus to
 * that button and sends a focused accessibility event so accessibility services announce it.
 */
package app.subscription.ui;

import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;

/**
 * Animates the upgrade button and gives it focus.
 */
public final class ButtonAnimationRunnable implements Runnable {
    public final SubscriptionChoicesScreen fragment;
    public final Animation animation;

    public ButtonAnimationRunnable(SubscriptionChoicesScreen fragment, Animation animation) {
        this.fragment = fragment;
        this.animation = animation;
    }

    @Override
    public final void run() {
        // Any exception from these three calls is printed rather than thrown, so a failed run does
        // not crash the caller.
        try {
            fragment.upgradeButton.startAnimation(animation);
            fragment.upgradeButton.requestFocus();
            fragment.upgradeButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
