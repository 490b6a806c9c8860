/*
 * Handles the send-again button by logging a sign-up or sign-in event, chosen by the fragment's
 * isSignUp flag, then asking AuthManager to send the email again using the email and name last
 * saved in the "Account" preferences.
 */
package app.account.signup;

import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

public final class ResendEmailClickListener implements View.OnClickListener {
    public final ResendEmailFragment fragment;

    public ResendEmailClickListener(ResendEmailFragment fragment) {
        this.fragment = fragment;
    }

        @Override
        public final void onClick(View view) {
            ResendEmailFragment fragment = this.fragment;
            if (fragment.isSignUp) {
                AnalyticsManager.getInstance().logEventToFirebase("User_SignUp_ResendEmailButton");
            } else {
                AnalyticsManager.getInstance().logEventToFirebase("User_SignIn_ResendEmailButton");
            }
            if (fragment.getActivity() != null) {
                // These keys are written by the name and verify steps; if a key is absent,
                // getString returns the "" default and that is passed through to signInWithEmail.
                AuthManager.getInstance().signInWithEmail(fragment.getActivity(), fragment.getActivity().getSharedPreferences("Account", 0).getString("Email", ""), fragment.getActivity().getSharedPreferences("Account", 0).getString("Name", ""), new ResendEmailCallback(fragment));
            }
        }
}
