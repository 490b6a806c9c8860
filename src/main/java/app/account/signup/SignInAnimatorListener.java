/*
 * Drives the sign-in view while its success animation plays. At the start it shows a greeting
 * chosen by the signingIn flag, hides the sign-in layout and swaps in the logged-in fragment. At
 * the end it refreshes the user state and hides the loading animation and the greeting.
 */
package app.account.signup;

import android.animation.Animator;
import android.view.View;

import uk.co.mxdata.washingtonmetro.R;

public class SignInAnimatorListener implements Animator.AnimatorListener {
    public final SignInView target;

    public SignInAnimatorListener(SignInView view) {
        this.target = view;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        if (AuthManager.getInstance().signingIn)
            target.infoText.setText(R.string.hey_there);
        else
            target.infoText.setText(R.string.nice_to_see_you);
        target.infoText.setVisibility(View.VISIBLE);

        target.userSignInLayout.setVisibility(View.GONE);

        target.showUserFragment(new LoggedInFragment(), LoggedInFragment.TAG, false);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Clearing the flag here means it lasts only from sign-in until this animation ends.
        AuthManager.getInstance().signingIn = false;
        target.refreshUserState();
        target.loadingAnimation.setVisibility(View.GONE);
        target.infoText.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animator) {}

    @Override
    public void onAnimationRepeat(Animator animator) {}
}
