package mapsinternal;

import android.os.Parcel;

/** Stand-in for Play services' maps IOnCameraIdleListener binder base: call 1 is onCameraIdle. */
public abstract class CameraIdleBinder extends MapsBinder {
    public CameraIdleBinder(String descriptor, int kind) {
        super(descriptor, kind);
    }

    public abstract void onCameraIdle();

    @Override
    protected boolean dispatch(int code, Parcel data, Parcel reply) {
        if (code != 1) {
            return false;
        }
        onCameraIdle();
        return true;
    }
}
