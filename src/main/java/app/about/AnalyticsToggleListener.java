/*
 * Applies the About screen's analytics switch. Turning it on opts the user in, logs an opt-in
 * event and enables Crashlytics collection. Turning it off logs the opt-out event first, then opts
 * the user out and disables Crashlytics collection.
 */
package app.about;

import android.widget.CompoundButton;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melvovio.analytics.AnalyticsManager;

public final class AnalyticsToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final AboutFragment owner;

    public AnalyticsToggleListener(AboutFragment aboutFragment) {
        owner = aboutFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        AboutFragment aboutFragment = this.owner;
        // Ignores changes once the fragment has no activity, since both opt-in and opt-out calls
        // need it.
        if (aboutFragment.getActivity() != null) {
            if (z) {
                AnalyticsManager.getInstance().optUserIn(aboutFragment.getActivity());
                AnalyticsManager.getInstance().logEventToFirebase("About_Analytics_OptIn");
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
                return;
            }
            // Logged before optUserOut, the reverse of the opt-in branch where the event follows
            // opting in.
            AnalyticsManager.getInstance().logEventToFirebase("About_Analytics_OptOut");
            AnalyticsManager.getInstance().optUserOut(aboutFragment.getActivity());
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
        }
    }
}
