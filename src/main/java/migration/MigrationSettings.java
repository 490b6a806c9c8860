package migration;

/**
 * The app's migration phase (the debug screen can store another in prefs "Migration"/"debug").
 */
public final class MigrationSettings {
    public MigrationPhase phase = MigrationPhase.PHASE_0;
}
