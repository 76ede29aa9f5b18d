/*
 * Declares an empty final class that holds no fields or methods.
 */
package app.sdk.mapping;

public final class SettingsConverter {}
