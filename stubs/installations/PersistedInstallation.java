// Stand-in for the installations client's store of the installation (Firebase Installations, an AAR-only
// library): one entry kept in the app's SharedPreferences.
package installations;

import android.content.Context;
import android.content.SharedPreferences;

import E4.PersistedInstallationEntry;
import E4.RegistrationStatus;

public final class PersistedInstallation {
    public final SharedPreferences prefs;

    public PersistedInstallation(Context context) {
        // One preferences file holds the entry for every app here. The real client keeps a JSON
        // file per Firebase app.
        this.prefs = context.getSharedPreferences("installations", Context.MODE_PRIVATE);
    }

    public PersistedInstallationEntry readEntry() {
        return new PersistedInstallationEntry(prefs.getString("fid", null),
                RegistrationStatus.valueOf(prefs.getString("status", RegistrationStatus.NOT_GENERATED.name())),
                prefs.getString("refreshToken", null), prefs.getString("authToken", null),
                prefs.getLong("expiresIn", 0), prefs.getLong("tokenCreation", 0));
    }

    public void writeEntry(PersistedInstallationEntry entry) {
        prefs.edit().putString("fid", entry.a).putString("status", entry.b.name())
                .putString("refreshToken", entry.refreshToken).putString("authToken", entry.authToken)
                .putLong("expiresIn", entry.expiresInSecs).putLong("tokenCreation", entry.tokenCreationEpochSecs)
                .commit();
    }
}
