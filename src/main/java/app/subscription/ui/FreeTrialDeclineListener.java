/*
 * Ends onboarding on click by calling finishOnboarding on the screen given to the constructor,
 * whichever view was clicked.
 */
package app.subscription.ui;

import android.view.View;

/**
 * Provides support for free trial screen onClick listener
 */
public final class FreeTrialDeclineListener implements View.OnClickListener {
   @Override
   public final void onClick(View v) {
      // Runs on every click, with no click gate and no host or product check.
      screen.finishOnboarding();
   }

   public final FreeTrialScreen screen;

   public FreeTrialDeclineListener(
         final FreeTrialScreen screen)
   {
      this.screen = screen;
   }
}
