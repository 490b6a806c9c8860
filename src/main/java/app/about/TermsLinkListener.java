package app.about;

import android.view.View;

import uk.co.mxdata.washingtonmetro.R;

/**
 * Click handler for the about screen that asks the owning AboutFragment to open the terms page,
 * with its URL and title from string resources and the event name About_Terms.
 */
public final class TermsLinkListener implements View.OnClickListener {
    public final AboutFragment owner;

    public TermsLinkListener(AboutFragment aboutFragment) {
        owner = aboutFragment;
    }

    @Override
    public final void onClick(View view) {
        owner.openWebPage(owner.getString(R.string.terms_url), owner.getString(R.string.terms_and_conditions), "About_Terms");
    }
}
