package appinfo;

import android.content.Context;

import storage.ContextPrefs;

/**
 * The app's context, for the app info of a setup request (its package name), with the setup preferences.
 */
public final class ComponentHolder {
    public final Context context;
    public final ContextPrefs contextPrefs;

    public ComponentHolder(Context context, ContextPrefs contextPrefs) {
        this.context = context;
        this.contextPrefs = contextPrefs;
    }
}
