package callbacks;

/** Stand-in for Play services' maps SnapshotReadyCallback; no snapshot is taken here. */
public interface CallbackWrapper {
}
