// Stand-in for the installations client's token clock (Firebase Installations, an AAR-only library): a
// token counts as expired from one minute before its end.
package installations;

import E4.PersistedInstallationEntry;

public final class InstallationUtils {
    public static final long EXPIRY_MARGIN_SECS = 60;

    public boolean isAuthTokenExpired(PersistedInstallationEntry entry) {
        long nowSecs = System.currentTimeMillis() / 1000;
        return entry.authToken == null || entry.tokenCreationEpochSecs + entry.expiresInSecs < nowSecs + EXPIRY_MARGIN_SECS;
    }
}
