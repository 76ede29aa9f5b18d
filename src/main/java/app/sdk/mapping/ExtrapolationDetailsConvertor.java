package app.sdk.mapping;

/**
 * Declares no members; the wrapper class converts its own fields.
 */
public final class ExtrapolationDetailsConvertor {}
