/*
 * Call 1 reads the reason int; other codes return false.
 */
package mapsinternal;

import android.os.Parcel;

/** Stand-in for Play services' maps IOnCameraMoveStartedListener binder base: call 1 is onCameraMoveStarted. */
public abstract class CameraMoveStartedBinder extends MapsBinder {
    public CameraMoveStartedBinder(String descriptor, int kind) {
        super(descriptor, kind);
    }

    public abstract void onCameraMoveStarted(int reason);

    @Override
    protected boolean dispatch(int code, Parcel data, Parcel reply) {
        if (code != 1) {
            return false;
        }
        onCameraMoveStarted(data.readInt());
        return true;
    }
}
