package dynamic;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** Stand-in for Play services' IObjectWrapper: hands an object across an in-process binder. */
public final class ObjectWrapper extends Binder implements IInterface {
    private static final String DESCRIPTOR = "com.google.android.gms.dynamic.IObjectWrapper";
    public final Object wrapped;

    public ObjectWrapper(Object wrapped) {
        this.wrapped = wrapped;
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    public static Object unwrap(IBinder binder) {
        return binder == null ? null : ((ObjectWrapper) binder.queryLocalInterface(DESCRIPTOR)).wrapped;
    }
}
