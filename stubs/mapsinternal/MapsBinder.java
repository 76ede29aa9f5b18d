package mapsinternal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for Play services' maps binder base: an in-process Binder under an interface descriptor.
 * onTransact checks the descriptor, writes the no-exception header and hands the call to dispatch.
 */
public class MapsBinder extends Binder implements IInterface {
    public MapsBinder(String descriptor, int kind) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(getInterfaceDescriptor());
        if (reply != null) {
            reply.writeNoException();
        }
        return dispatch(code, data, reply);
    }

    /** Reads the call's arguments and makes it; false for a code this interface doesn't know. */
    protected boolean dispatch(int code, Parcel data, Parcel reply) throws RemoteException {
        return false;
    }
}
