/*
 * Reports the outcome of a sign-in email request: failure shows a short toast, while success hides
 * the keyboard and replaces the screen with a resend-email fragment through the fragment's own
 * host.
 */
package app.account.signup;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import app.logging.AppLogger;

import uk.co.mxdata.washingtonmetro.R;

public class SignInEmailCallback implements AuthManager.AuthCallback {
    public final SignInFragment host;
    public final View view;

    public SignInEmailCallback(SignInFragment host, View view) {
        this.host = host;
        this.view = view;
    }

    @Override
    public void onFailure() {
        AppLogger.debug(SignInFragment.TAG, "email failed");
        Toast.makeText(host.getActivity(), R.string.email_not_sent, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess() {
        AppLogger.debug(SignInFragment.TAG, "email sent");
        // Skips hiding the keyboard when the fragment is no longer attached to an activity.
        if (host.getActivity() != null) {
            ((InputMethodManager) host.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // The cast below assumes this host is also a SignInView; otherwise it throws
        // ClassCastException.
        MiddleStep loginhost = host.host;
        ResendEmailFragment resendEmailFragment = new ResendEmailFragment();
        resendEmailFragment.host = loginhost;
        // False marks the resend screen as part of sign-in rather than sign-up.
        resendEmailFragment.isSignUp = false;
        ((SignInView) loginhost).showUserFragment(resendEmailFragment, ResendEmailFragment.TAG, true);
    }
}
