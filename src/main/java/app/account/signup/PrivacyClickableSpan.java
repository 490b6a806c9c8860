/*
 * Clickable span for the privacy-policy link on the sign-in screen; a tap logs a debug line and
 * calls SignInFragment.openTerms with the privacy URL, the privacy-policy title string and an
 * analytics event name.
 */
package app.account.signup;

import android.text.style.ClickableSpan;
import android.view.View;

import uk.co.mxdata.washingtonmetro.R;

import app.logging.AppLogger;

public class PrivacyClickableSpan extends ClickableSpan {
    public final SignInFragment fragment;

    public PrivacyClickableSpan(SignInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View widget) {
        AppLogger.debug(SignInFragment.TAG, "Tapped to read privacy policy");
        SignInFragment signInFragment = this.fragment;
        SignInFragment.openTerms(signInFragment, signInFragment.getString(R.string.privacy_url), this.fragment.getString(R.string.privacy_policy), "User_SignIn_PrivacyButton");
    }
}
