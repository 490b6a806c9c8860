/*
 * Turns on analytics debug mode through the AnalyticsManager singleton. The listener is stateless,
 * so one shared INSTANCE serves every click.
 */
package app.about;

import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

public final class EnableAnalyticsDebugClickListener implements View.OnClickListener {
    public static final EnableAnalyticsDebugClickListener INSTANCE = new EnableAnalyticsDebugClickListener();

    @Override
    public void onClick(View v) {
        AnalyticsManager.getInstance().enableDebug();
    }
}
