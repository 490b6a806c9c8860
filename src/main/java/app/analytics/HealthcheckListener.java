/*
 * Empty marker interface; the healthcheck callbacks only check whether AppConfig holds one.
 */
package app.analytics;

public interface HealthcheckListener
{
}
