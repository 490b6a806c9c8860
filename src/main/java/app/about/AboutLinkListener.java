/*
 * Opens the about web page when a view is clicked, passing the fragment's about URL, its about-us
 * title string and the analytics label About_About.
 */
package app.about;

import android.view.View;

import uk.co.mxdata.washingtonmetro.R;

public final class AboutLinkListener implements View.OnClickListener {

    public final AboutFragment fragment;

    public AboutLinkListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        AboutFragment fragment = this.fragment;
        fragment.openWebPage(fragment.getString(R.string.about_url), fragment.getString(R.string.about_us), "About_About");
    }
}
