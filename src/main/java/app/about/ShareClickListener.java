package app.about;

import android.content.Intent;
import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

import uk.co.mxdata.washingtonmetro.R;

/**
 * Shares the app: the app's name and its store link, through the share chooser.
 */
public final class ShareClickListener implements View.OnClickListener {
    public final AboutFragment fragment;

    public ShareClickListener(AboutFragment aboutFragment) {
        this.fragment = aboutFragment;
    }

    @Override
    public void onClick(View v) {
        AboutFragment aboutFragment = this.fragment;
        if (aboutFragment.getActivity() != null) {
            String appName = aboutFragment.getString(R.string.app_name);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
            shareIntent.putExtra(Intent.EXTRA_TEXT, appName + " https://play.google.com/store/apps/details?id=" + aboutFragment.getActivity().getPackageName());
            aboutFragment.startActivity(Intent.createChooser(shareIntent, appName));
        }
        AnalyticsManager.getInstance().logEventToFirebase("About_Main_Share");
    }
}
