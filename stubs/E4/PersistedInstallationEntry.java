// Stand-in for the persisted installation (Firebase Installations, an AAR-only library): a is the
// installation id (FID), b its registration status; the tokens come from the installations server.
package E4;

public final class PersistedInstallationEntry {
    public final String a;
    public final RegistrationStatus b;
    public final String refreshToken;
    public final String authToken;
    public final long expiresInSecs;
    public final long tokenCreationEpochSecs;

    public PersistedInstallationEntry(String a, RegistrationStatus b, String refreshToken, String authToken,
            long expiresInSecs, long tokenCreationEpochSecs) {
        this.a = a;
        this.b = b;
        this.refreshToken = refreshToken;
        this.authToken = authToken;
        this.expiresInSecs = expiresInSecs;
        this.tokenCreationEpochSecs = tokenCreationEpochSecs;
    }
}
