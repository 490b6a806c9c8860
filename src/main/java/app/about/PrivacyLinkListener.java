/*
 * Click handler for the about screen that asks the owning AboutFragment to open the privacy policy
 * page, with its URL and title from string resources and the event name About_Analytics_ReadMore.
 */
package app.about;

import android.view.View;

import uk.co.mxdata.washingtonmetro.R;

public final class PrivacyLinkListener implements View.OnClickListener {
    public final AboutFragment owner;

    public PrivacyLinkListener(AboutFragment aboutFragment) {
        owner = aboutFragment;
    }

    @Override
    public final void onClick(View view) {
        owner.openWebPage(owner.getString(R.string.privacy_url), owner.getString(R.string.privacy_policy), "About_Analytics_ReadMore");
    }
}
