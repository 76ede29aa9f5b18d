/*
 * Call 1 wraps the read binder in a MapCircle.
 */
package mapsinternal;

import android.os.Parcel;

import mapsmodel.MapCircle;

/** Stand-in for Play services' maps IOnCircleClickListener binder base: call 1 is onCircleClick. */
public abstract class CircleClickBinder extends MapsBinder {
    public CircleClickBinder(String descriptor, int kind) {
        super(descriptor, kind);
    }

    public abstract void onCircleClick(MapCircle circle);

    @Override
    protected boolean dispatch(int code, Parcel data, Parcel reply) {
        if (code != 1) {
            return false;
        }
        onCircleClick(new MapCircle(data.readStrongBinder()));
        return true;
    }
}
