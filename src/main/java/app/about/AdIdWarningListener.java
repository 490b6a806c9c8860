/*
 * Shared, stateless click handler, reached through its single INSTANCE, that logs two analytics
 * warning events on each click: one for a missing interstitial ad id and one for a missing banner
 * ad id.
 */
package app.about;

import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

public final class AdIdWarningListener implements View.OnClickListener {
    public static final AdIdWarningListener INSTANCE = new AdIdWarningListener();

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String str = DebugFragment.TAG;
        AnalyticsManager.getInstance().logEventToFirebase("WARNING_mopub_interstitial_id_null");
        AnalyticsManager.getInstance().logEventToFirebase("WARNING_mopub_banner_id_null");
    }
}
