package dependencies;

import android.content.Context;

import appinfo.ComponentHolder;
import persistence.SetupPreferences;
import storage.ContextPrefs;

/**
 * What one setup attempt works with: the context, the setup preferences and the holders built on them.
 */
public final class SetupDependencies {
    public Context context;
    public SetupPreferences preferences;
    public ContextPrefs contextPrefs;
    public ComponentHolder componentHolder;
}
