/*
 * Logs an analytics event named by the debug fragment's analyticsEventName field. The field is
 * read at click time, so a changed name takes effect on the next click.
 */
package app.about;

import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

public final class LogEventClickListener implements View.OnClickListener {
    public final DebugFragment fragment;

    @Override
    public final void onClick(final View v) {
        DebugFragment debugFragment = this.fragment;
        AnalyticsManager.getInstance().logEventToFirebase(debugFragment.analyticsEventName);
    }

    public LogEventClickListener(DebugFragment debugFragment) {
        this.fragment = debugFragment;
    }
}
