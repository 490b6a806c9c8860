/*
 * Runnable that starts the given animation on the screen's upgrade button, gives that button focus
 * and sends an accessibility event from it. Any exception raised by these three steps is printed
 * and swallowed, so the caller never sees it.
 */
package app.subscription.ui;

import android.view.animation.Animation;

import java.util.Objects;

public final /* synthetic */ class AnimationStarter implements Runnable {
    public final /* synthetic */ FreeTrialScreen screen;
    public final /* synthetic */ Animation animation;

    public /* synthetic */ AnimationStarter(FreeTrialScreen freeTrialScreen, Animation animation) {
        this.screen = freeTrialScreen;
        this.animation = animation;
    }

    @Override // java.lang.Runnable
    public final void run() {
        FreeTrialScreen freeTrialScreen = this.screen;
        Animation animation = this.animation;
        // A null screen fails here with a NullPointerException, outside the try block, so it is
        // not swallowed.
        Objects.requireNonNull(freeTrialScreen);

        try {
            freeTrialScreen.upgradeButton.startAnimation(animation);
            freeTrialScreen.upgradeButton.requestFocus();
            freeTrialScreen.upgradeButton.sendAccessibilityEvent(8);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
