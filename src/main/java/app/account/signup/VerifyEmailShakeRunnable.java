/*
 * Posted with a delay by showErrorAndShake, and when run it plays the given animation on the
 * fragment's next button.
 */
package app.account.signup;

import android.view.animation.Animation;

import java.util.Objects;

public final class VerifyEmailShakeRunnable implements Runnable {
    public final VerifyEmailFragment fragment;
    public final Animation animation;

    public VerifyEmailShakeRunnable(VerifyEmailFragment fragment, Animation animation) {
        this.fragment = fragment;
        this.animation = animation;
    }

        @Override
        public final void run() {
            VerifyEmailFragment fragment = this.fragment;
            Animation animation = this.animation;
            Objects.requireNonNull(fragment);
            // Any exception from starting the animation, such as a null nextButton, is printed and
            // swallowed so the delayed callback cannot crash.
            try {
                fragment.nextButton.startAnimation(animation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
}
