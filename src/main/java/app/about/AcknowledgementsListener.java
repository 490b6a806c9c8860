/*
 * Click handler for the about screen that asks the owning AboutFragment to open the
 * acknowledgements web page, passing its URL and title from string resources plus the event name
 * About_Acknowledgements.
 */
package app.about;

import android.view.View;

import uk.co.mxdata.washingtonmetro.R;

public final class AcknowledgementsListener implements View.OnClickListener {
    public final AboutFragment owner;

    public AcknowledgementsListener(AboutFragment aboutFragment) {
        owner = aboutFragment;
    }

    @Override
    public final void onClick(View view) {
        owner.openWebPage(owner.getString(R.string.ack_url), owner.getString(R.string.acknowledgements), "About_Acknowledgements");
    }
}
