package com.gallevo.sdk.database;

/** Base of GallevoSharedPreferences; it adds nothing of its own. */
public abstract class PreferencesBase {
}
