package resources;

/** Stand-in for androidx ContextCompat's shared lock. */
public final class DrawableDefaults {
    public static final Object sharedLock = new Object();
}
