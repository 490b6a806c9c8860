/*
 * Sets the static AdLog.disabled flag to false and sets the InneractiveAdManager log level to 2.
 * The listener has no state, so one shared INSTANCE serves every click.
 */
package app.about;

import android.view.View;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;

import h.j.ads.AdLog;

public final class DisableAdLoggingClickListener implements View.OnClickListener {
    public static final DisableAdLoggingClickListener INSTANCE = new DisableAdLoggingClickListener();

    @Override
    public void onClick(View v) {
        AdLog.disabled = false;
        InneractiveAdManager.setLogLevel(2);
    }
}
