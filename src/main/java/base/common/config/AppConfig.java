package base.common.config;

import app.analytics.HealthcheckListener;

/**
 * Holds the listener that the health check client reports to (the HealthcheckManager, set at start).
 */
public class AppConfig {
    public static HealthcheckListener healthcheckListener;
}
