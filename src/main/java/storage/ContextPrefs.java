package storage;

import android.content.Context;

import persistence.SetupPreferences;

/**
 * The setup preferences together with the context they are read through.
 */
public final class ContextPrefs {
    public final Context context;
    public final SetupPreferences preferences;

    public ContextPrefs(Context context, SetupPreferences preferences) {
        this.context = context;
        this.preferences = preferences;
    }
}
