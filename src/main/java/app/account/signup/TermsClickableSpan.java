/*
 * Clickable span for the terms link on the sign-in screen; a tap logs a debug line and calls
 * SignInFragment.openTerms with the terms URL, the terms title string and an analytics event name.
 */
package app.account.signup;

import android.text.style.ClickableSpan;
import android.view.View;

import uk.co.mxdata.washingtonmetro.R;

import app.logging.AppLogger;

public class TermsClickableSpan extends ClickableSpan {
    public final SignInFragment fragment;

    public TermsClickableSpan(SignInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View widget) {
        AppLogger.debug(SignInFragment.TAG, "Tapped to read terms");
        SignInFragment signInFragment = this.fragment;
        SignInFragment.openTerms(signInFragment, signInFragment.getString(R.string.terms_url), this.fragment.getString(R.string.terms_and_conditions), "User_SignIn_TermsButton");
    }
}
