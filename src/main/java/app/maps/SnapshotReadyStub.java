/*
 * Registers under the snapshot-ready callback interface name and keeps the CallbackWrapper given
 * at construction as its listener.
 */
package app.maps;

import callbacks.CallbackWrapper;
import mapsinternal.SnapshotReadyBinder;

public final class SnapshotReadyStub extends SnapshotReadyBinder {

    public final CallbackWrapper listener;

    public SnapshotReadyStub(final CallbackWrapper listener) {
        super("com.google.android.gms.maps.internal.ISnapshotReadyCallback", 4);
        this.listener = listener;
    }
}
