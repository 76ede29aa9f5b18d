// Stand-in for the installations client's outcome of a registration request (Firebase Installations, an
// AAR-only library).
package F4;

public enum InstallationResponseCode {
    OK,
    BAD_CONFIG
}
