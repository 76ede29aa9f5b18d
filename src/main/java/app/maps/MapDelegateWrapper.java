/*
 * Wraps a map delegate proxy behind plain Java methods. Each method fills a data parcel, sends it
 * with a fixed transaction code and reads any reply. It then recycles the reply and rethrows a
 * RemoteException as an unchecked NoWhenBranchMatchedException, so callers never declare it.
 * Binders that come back are turned into typed delegates through the same pattern: a local
 * interface when the binder is in-process, otherwise a new proxy around it. The UI settings
 * wrapper is cached after the first call, while projection and tile overlay results are built
 * fresh on every call.
 */
package app.maps;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;

import com.gallevo.sdk.internal.Preconditions2;

import common.DelegateHolder;
import kotlin.NoWhenBranchMatchedException;
import mapsbinder.ParcelHelper;
import mapsbinder.TileOverlayDelegate;
import mapsbinder.TileOverlayDelegateProxy;
import mapsbinder.TileOverlayDelegateStub;
import mapsinternal.MapDelegateProxy;
import mapsinternal.ProjectionDelegateProxy;
import mapsinternal.UiSettingsDelegateProxy;
import mapsmodel.MapTileOverlay;
import mapsmodel.MapTileOverlayOptions;
import wrappers.CameraUpdateFactoryWrapper;

import java.util.HashMap;

public final class MapDelegateWrapper {

    public final MapDelegateProxy delegate;

    /**
     * Starts as null and is filled on the first getUiSettings call; later calls return this same
     * instance without another transaction.
     */
    public CameraUpdateFactoryWrapper uiSettings;

    public MapDelegateWrapper(final MapDelegateProxy delegate) {
        new HashMap<>();
        new HashMap<>();
        // A null delegate fails here, at construction, instead of on the first transaction.
        Preconditions2.checkNotNull(delegate);
        this.delegate = delegate;
    }

    public final CameraUpdateFactoryWrapper getUiSettings() {
        try {
            if (uiSettings == null) {
                // Transaction 25 carries no arguments; its reply holds the UI settings binder.
                final Parcel reply = delegate.transactAndRead(delegate.obtainData(), 25);
                final IBinder binder = reply.readStrongBinder();
                final UiSettingsDelegateProxy uiDelegate;
                // A null binder still produces a wrapper, but one that holds a null delegate.
                if (binder == null) {
                    uiDelegate = null;
                } else {
                    // queryLocalInterface returns the object itself when the binder lives in this
                    // process. Otherwise a proxy is built around the remote binder under the same
                    // interface name.
                    final IInterface local = binder.queryLocalInterface("com.google.android.gms.maps.internal.IUiSettingsDelegate");
                    uiDelegate = local instanceof UiSettingsDelegateProxy ? (UiSettingsDelegateProxy) local
                            : new UiSettingsDelegateProxy(binder, "com.google.android.gms.maps.internal.IUiSettingsDelegate", 4);
                }
                // The reply is recycled only after the binder has been read from it. Reading after
                // recycling would use a parcel that has already been returned to the pool.
                reply.recycle();
                uiSettings = new CameraUpdateFactoryWrapper(8, uiDelegate);
            }
            return uiSettings;
        } catch (final RemoteException remote) {
            // A failed transaction surfaces as an unchecked exception. The cache stays null, so
            // the next call tries again.
            throw new NoWhenBranchMatchedException(remote);
        }
    }

    /**
     * Unlike getUiSettings, this sends transaction 26 and wraps a new holder on every call, so
     * callers get a fresh projection each time.
     */
    public final DelegateHolder getProjection() {
        try {
            final Parcel reply = delegate.transactAndRead(delegate.obtainData(), 26);
            final IBinder binder = reply.readStrongBinder();
            final ProjectionDelegateProxy projectionDelegate;
            if (binder == null) {
                projectionDelegate = null;
            } else {
                final IInterface local = binder.queryLocalInterface("com.google.android.gms.maps.internal.IProjectionDelegate");
                projectionDelegate = local instanceof ProjectionDelegateProxy ? (ProjectionDelegateProxy) local
                        : new ProjectionDelegateProxy(binder, "com.google.android.gms.maps.internal.IProjectionDelegate", 4);
            }
            reply.recycle();
            return new DelegateHolder(4, projectionDelegate);
        } catch (final RemoteException remote) {
            throw new NoWhenBranchMatchedException(remote);
        }
    }

    public final void setTrafficEnabled(final boolean enabled) {
        try {
            // lets the RemoteException handler compile whether or not the one-way call declares it
            if (false) {
                throw (RemoteException) null;
            }
            final Parcel data = delegate.obtainData();
            final int initToken = ParcelHelper.initToken;
            // The flag goes on the wire as an int: true becomes 1 and false becomes 0.
            data.writeInt(enabled ? 1 : 0);
            // Transaction 18 is one-way, so there is no reply to read or recycle.
            delegate.transactOneway(data, 18);
        } catch (final RemoteException remote) {
            throw new NoWhenBranchMatchedException(remote);
        }
    }

    public final CameraPosition getCameraPosition() {
        try {
            final Parcel reply = delegate.transactAndRead(delegate.obtainData(), 1);
            // The reply is turned back into a CameraPosition through its CREATOR and is recycled
            // only after that.
            final CameraPosition position = (CameraPosition) ParcelHelper.readParcelable(reply, CameraPosition.CREATOR);
            reply.recycle();
            return position;
        } catch (final RemoteException remote) {
            throw new NoWhenBranchMatchedException(remote);
        }
    }

    public final MapTileOverlay addTileOverlay(final MapTileOverlayOptions options) {
        try {
            // Null options fail with this message before any parcel is obtained or sent.
            Preconditions2.checkNotNullWithMessage(options, "TileOverlayOptions must not be null.");
            final Parcel data = delegate.obtainData();
            ParcelHelper.writeParcelable(data, options);
            final Parcel reply = delegate.transactAndRead(data, 13);
            final IBinder binder = reply.readStrongBinder();
            final int stubToken = TileOverlayDelegateStub.initToken;
            final TileOverlayDelegate tileDelegate;
            if (binder == null) {
                tileDelegate = null;
            } else {
                final IInterface local = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.ITileOverlayDelegate");
                // The local object is checked against the TileOverlayDelegate interface, so any
                // in-process implementation is used directly, not only a proxy.
                if (local instanceof TileOverlayDelegate) {
                    tileDelegate = (TileOverlayDelegate) local;
                } else {
                    tileDelegate = new TileOverlayDelegateProxy(binder, "com.google.android.gms.maps.model.internal.ITileOverlayDelegate", 4);
                }
            }
            reply.recycle();
            // A null binder from transaction 13 gives a null overlay, not a MapTileOverlay wrapped
            // around nothing.
            return tileDelegate != null ? new MapTileOverlay(tileDelegate) : null;
        } catch (final RemoteException remote) {
            throw new NoWhenBranchMatchedException(remote);
        }
    }
}
