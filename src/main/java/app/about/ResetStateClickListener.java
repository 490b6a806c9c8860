/*
 * Calls DebugConfig.enableTestMode on each click. The listener has no state, so one shared
 * INSTANCE serves every view.
 */
package app.about;

import android.view.View;

import h.j.ads.DebugConfig;

public final class ResetStateClickListener implements View.OnClickListener {
    public static final ResetStateClickListener INSTANCE = new ResetStateClickListener();

    @Override
    public void onClick(View v) {
        DebugConfig.enableTestMode();
    }
}
