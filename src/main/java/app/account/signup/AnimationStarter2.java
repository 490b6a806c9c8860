/*
 * Runnable that plays the given animation on a CreateAccountFragment's next button when run, so
 * the animation can be posted to start later; any exception thrown while starting it is printed
 * and swallowed.
 */
package app.account.signup;

import android.view.animation.Animation;

import java.util.Objects;

public final class AnimationStarter2 implements Runnable {
   public final CreateAccountFragment fragment;
   public final Animation animation;

   @Override
   public final void run() {
      CreateAccountFragment fragment = this.fragment;
      Animation animation = this.animation;
      Objects.requireNonNull(fragment);

      try {
         fragment.nextButton.startAnimation(animation);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public AnimationStarter2(CreateAccountFragment fragment, Animation animation) {
      this.fragment = fragment;
      this.animation = animation;
   }
}
