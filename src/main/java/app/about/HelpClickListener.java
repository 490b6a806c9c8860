/*
 * Handles the About screen's help button. It starts an AdvertisingIdThread with the activity and a
 * ContextHolder wrapping it, then logs the "About_Main_Help" analytics event.
 */
package app.about;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.melvovio.analytics.AnalyticsManager;

import h.j.ads.AdvertisingIdThread;
import app.core.ContextHolder;

public final class HelpClickListener implements View.OnClickListener {
    public final AboutFragment fragment;

    @Override
    public void onClick(View v) {
        FragmentActivity activity = fragment.getActivity();
        // When the fragment is detached, getActivity returns null and the thread is skipped, but
        // the analytics event is still logged.
        if (activity != null) {
            ContextHolder callback = new ContextHolder(activity);
            new AdvertisingIdThread(activity, callback).start();
        }
        AnalyticsManager.getInstance().logEventToFirebase("About_Main_Help");
    }

    public HelpClickListener(AboutFragment aboutFragment) {
        this.fragment = aboutFragment;
    }
}
