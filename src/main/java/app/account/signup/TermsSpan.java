/*
 * Clickable span over the terms phrase in the sign-up terms sentence; a tap logs it and opens the
 * terms URL in the terms page titled with the terms and conditions string, recording the terms
 * analytics event.
 */
package app.account.signup;

import android.text.style.ClickableSpan;
import android.view.View;

import app.logging.AppLogger;
import uk.co.mxdata.washingtonmetro.R;

public class TermsSpan extends ClickableSpan {

    public final CreateAccountFragment fragment;

    public TermsSpan(CreateAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View textView) {
        AppLogger.debug(CreateAccountFragment.TAG, "Tapped to read terms");
        CreateAccountFragment.openTermsPage(fragment, fragment.getString(R.string.terms_url), fragment.getString(R.string.terms_and_conditions), "User_SignUp_TermsButton");
    }
}
