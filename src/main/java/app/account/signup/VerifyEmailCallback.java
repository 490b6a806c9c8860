/*
 * Result callback for the email requested from the verify-email step; a failure logs and shows the
 * email_not_sent toast on the fragment's activity, while a success only logs.
 */
package app.account.signup;

import android.widget.Toast;

import uk.co.mxdata.washingtonmetro.R;

import app.logging.AppLogger;

public class VerifyEmailCallback implements AuthManager.AuthCallback {
    public final VerifyEmailFragment fragment;

    public VerifyEmailCallback(VerifyEmailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure() {
        AppLogger.debug(VerifyEmailFragment.TAG, "email failed");
        Toast.makeText(fragment.getActivity(), R.string.email_not_sent, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess() {
        AppLogger.debug(VerifyEmailFragment.TAG, "email sent");
    }
}
