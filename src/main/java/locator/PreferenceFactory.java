package locator;

import migration.MigrationSettings;

/**
 * Holds the app-wide settings objects.
 */
public final class PreferenceFactory {
    public static MigrationSettings migrationSettings;

    public static synchronized MigrationSettings migrationSettings() {
        if (migrationSettings == null) {
            migrationSettings = new MigrationSettings();
        }
        return migrationSettings;
    }
}
