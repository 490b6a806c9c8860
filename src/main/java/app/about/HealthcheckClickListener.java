/*
 * Forces a healthcheck. It logs "sendForcedHealthcheckRequest" under the HealthcheckManager tag
 * and asks the HealthcheckClient singleton to send one.
 */
package app.about;

import android.view.View;

import app.healthcheck.HealthcheckManager;
import app.logging.AppLogger;
import app.analytics.HealthcheckClient;

public final class HealthcheckClickListener implements View.OnClickListener {
    public static final HealthcheckClickListener INSTANCE = new HealthcheckClickListener();

    @Override
    public void onClick(View v) {
        HealthcheckManager.getInstance();
        AppLogger.debug(HealthcheckManager.TAG, "sendForcedHealthcheckRequest");
        HealthcheckClient.getInstance().sendHealthcheck();
    }
}
