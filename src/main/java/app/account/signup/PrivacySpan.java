/*
 * Clickable span over the privacy phrase in the sign-up terms sentence; a tap logs it and opens
 * the privacy URL in the terms page titled with the privacy policy string, recording the privacy
 * analytics event.
 */
package app.account.signup;

import android.text.style.ClickableSpan;
import android.view.View;

import app.logging.AppLogger;
import uk.co.mxdata.washingtonmetro.R;

public class PrivacySpan extends ClickableSpan {

    public final CreateAccountFragment fragment;

    public PrivacySpan(CreateAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View textView) {
        AppLogger.debug(CreateAccountFragment.TAG, "Tapped to read privacy policy");
        CreateAccountFragment.openTermsPage(fragment, fragment.getString(R.string.privacy_url), fragment.getString(R.string.privacy_policy), "User_SignUp_PrivacyButton");
    }
}
