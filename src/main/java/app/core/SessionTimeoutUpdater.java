/*
 * Runnable that copies the remote "healthcheck_background_timeout" number from EventBus into the
 * healthcheck manager's session timeout, logging the value first.
 */
package app.core;

import com.melvovio.isubway.BackgroundManager;

import app.healthcheck.HealthcheckManager;
import app.logging.AppLogger;
import app.config.EventBus;

public final class SessionTimeoutUpdater implements Runnable
{
    public final BackgroundManager manager;

    public SessionTimeoutUpdater(BackgroundManager manager)
    {
        this.manager = manager;
    }

    @Override
    public final void run()
    {
        AppLogger.debug("BackgroundManager", "updateHealthcheckSessionTimeout [" + EventBus.getInstance().getNumber("healthcheck_background_timeout") + "]");
        // The number is narrowed to int before it is set.
        HealthcheckManager.getInstance().setSessionTimeout((int) EventBus.getInstance().getNumber("healthcheck_background_timeout"));
    }
}
