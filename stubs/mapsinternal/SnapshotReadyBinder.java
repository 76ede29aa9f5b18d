package mapsinternal;

/** Stand-in for Play services' maps ISnapshotReadyCallback binder base; no call of it is made here. */
public class SnapshotReadyBinder extends MapsBinder {
    public SnapshotReadyBinder(String descriptor, int kind) {
        super(descriptor, kind);
    }
}
