package convertors;

/**
 * Declares no members; DriveQueryTask converts active drive info inline.
 */
public final class ActiveDriveInfoConvertor {}
