package mapping;

/**
 * Declares no members; only its class is used.
 */
public final class DriveDetectionModeConverter {}
