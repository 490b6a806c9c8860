/*
 * Runnable that is posted to the sign-in button and plays the given animation on that button when
 * it runs. Any exception thrown while starting the animation is printed rather than propagated.
 */
package app.account.signup;

import android.view.animation.Animation;

import java.util.Objects;

public final class AnimationStarter implements Runnable {
    @Override
    public final void run() {
        SignInFragment fragment1 = fragment;
        Animation animation1 = animation;

        Objects.requireNonNull(fragment1);

        try {
            fragment1.signInButton.startAnimation(animation1);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public final Animation animation;
    public final SignInFragment fragment;
    
    public AnimationStarter(SignInFragment obj, Animation animation1) {
        fragment = obj;
        animation = animation1;
    }
}
