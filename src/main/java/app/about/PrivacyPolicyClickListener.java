/*
 * Opens the privacy policy through the About fragment's openWebPage, passing the policy URL and
 * title from string resources plus the "About_Privacy" label.
 */
package app.about;

import android.view.View;

import uk.co.mxdata.washingtonmetro.R;

public final class PrivacyPolicyClickListener implements View.OnClickListener {
    public final AboutFragment fragment;

    @Override
    public final void onClick(final View v) {
        AboutFragment aboutFragment = this.fragment;
        aboutFragment.openWebPage(aboutFragment.getString(R.string.privacy_url), aboutFragment.getString(R.string.privacy_policy),
                "About_Privacy");
    }

    public PrivacyPolicyClickListener(AboutFragment aboutFragment) {
        this.fragment = aboutFragment;
    }
}
