package mapsinternal;

import android.os.Parcel;

/** Stand-in for Play services' maps IOnCameraMoveListener binder base: call 1 is onCameraMove. */
public abstract class CameraMoveBinder extends MapsBinder {
    public CameraMoveBinder(String descriptor, int kind) {
        super(descriptor, kind);
    }

    public abstract void onCameraMove();

    @Override
    protected boolean dispatch(int code, Parcel data, Parcel reply) {
        if (code != 1) {
            return false;
        }
        onCameraMove();
        return true;
    }
}
