/*
 * Handles the start-over button on the resend screen by logging a sign-up or sign-in event, chosen
 * by the fragment's isSignUp flag, then showing a new LoggedOutFragment through the same host,
 * which restarts the account flow.
 */
package app.account.signup;

import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

public final class StartOverClickListener implements View.OnClickListener {
    public final ResendEmailFragment fragment;

    public StartOverClickListener(ResendEmailFragment fragment) {
        this.fragment = fragment;
    }

        @Override
        public final void onClick(View view) {
            ResendEmailFragment fragment = this.fragment;
            if (fragment.isSignUp) {
                AnalyticsManager.getInstance().logEventToFirebase("User_SignUp_StartOverButton");
            } else {
                AnalyticsManager.getInstance().logEventToFirebase("User_SignIn_StartOverButton");
            }
            MiddleStep loginhost = fragment.host;
            LoggedOutFragment loggedOutFragment = new LoggedOutFragment();
            // The new fragment needs the host before it is shown, because both of its buttons read
            // it on tap.
            loggedOutFragment.host = loginhost;
            ((SignInView) loginhost).showUserFragment(loggedOutFragment, LoggedOutFragment.TAG, true);
        }
}
