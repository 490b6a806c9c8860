package migration;

/**
 * The phases of the move of users to the maker's new app; PHASE_0 is none.
 */
public enum MigrationPhase {
    PHASE_0,
    PHASE_1,
    PHASE_2,
    PHASE_3,
    PHASE_4,
    PHASE_5
}
