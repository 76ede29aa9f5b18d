// Stand-in for the installations client's error status (Firebase Installations, an AAR-only library).
package installations;

public enum InstallationStatus {
    BAD_CONFIG
}
