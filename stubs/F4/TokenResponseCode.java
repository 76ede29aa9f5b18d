// Stand-in for the installations client's outcome of an auth-token request (Firebase Installations, an
// AAR-only library).
package F4;

public enum TokenResponseCode {
    OK,
    BAD_CONFIG,
    AUTH_ERROR
}
