package app.drive;

/**
 * The type Meltaro keeps its implementation under; callers cast it to MeltaroImpl.
 */
public interface MeltaroApi {}
