/*
 * Drives a map view delegate through numbered transactions and places the view it returns inside a
 * container. onCreate sends the saved bundle (code 2), then fetches the view (code 8) and swaps it
 * into the container. Map requests go out one-way with a ready-callback binder. Save-state may
 * read back a filled bundle, and the other lifecycle steps share one helper that sends a bare
 * code. Every RemoteException is rethrown unchecked.
 */
package app.maps;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;

import com.gallevo.sdk.internal.Preconditions2;

import dynamic.ObjectWrapper;
import kotlin.NoWhenBranchMatchedException;
import io.flutter.plugins.googlemaps.GoogleMapController;
import mapsbinder.ParcelHelper;
import mapsinternal.MapViewDelegateProxy;

public final class MapFragmentDelegate {

    public final MapViewDelegateProxy delegate;

    public final ViewGroup container;

    /**
     * Null until onCreate has fetched the delegate's view.
     */
    public View view;

    public MapFragmentDelegate(ViewGroup container, MapViewDelegateProxy delegate) {
        this.delegate = delegate;
        // Only the container is checked for null; the delegate is stored as given.
        Preconditions2.checkNotNull(container);
        this.container = container;
    }

    public final void getMapAsync(final GoogleMapController callback) {
        try {
            // lets the RemoteException handler compile whether or not the one-way call declares it
            if (false) {
                throw (RemoteException) null;
            }
            // The controller is wrapped in a MapReadyStub and its binder is written into the
            // parcel. Transaction 9 is one-way, so this returns at once and the map arrives later
            // through the stub's onMapReady.
            final MapReadyStub stub = new MapReadyStub(callback);
            final Parcel data = delegate.obtainData();
            ParcelHelper.writeBinder(data, stub);
            delegate.transactOneway(data, 9);
        } catch (final RemoteException remote) {
            throw new NoWhenBranchMatchedException(remote);
        }
    }

    public final void onCreate(final Bundle savedInstance) {
        try {
            final Parcel data = delegate.obtainData();
            ParcelHelper.writeParcelable(data, savedInstance);
            // Creation's reply has nothing to read and is recycled straight away; the view request
            // below depends on it having been sent first.
            delegate.transactAndRead(data, 2).recycle();
            // The delegate's view (transaction 8) takes the container's place of anything shown before.
            final Parcel reply = delegate.transactAndRead(delegate.obtainData(), 8);
            // The reply's binder is unwrapped back into the View object it stands for.
            view = (View) ObjectWrapper.unwrap(reply.readStrongBinder());
            reply.recycle();
            container.removeAllViews();
            container.addView(view);
        } catch (final RemoteException remote) {
            throw new NoWhenBranchMatchedException(remote);
        }
    }

    public final void onSaveInstanceState(final Bundle outState) {
        try {
            final Parcel data = delegate.obtainData();
            ParcelHelper.writeParcelable(data, outState);
            final Parcel reply = delegate.transactAndRead(data, 7);
            // The delegate may write the bundle back with its own state added.
            if (reply.readInt() != 0) {
                outState.readFromParcel(reply);
            }
            reply.recycle();
        } catch (final RemoteException remote) {
            throw new NoWhenBranchMatchedException(remote);
        }
    }

    public final void onResume() {
        call(3);
    }

    public final void onPause() {
        call(4);
    }

    public final void onDestroy() {
        call(5);
    }

    public final void onLowMemory() {
        call(6);
    }

    /**
     * Sends a bare transaction code and recycles the reply unread. For example, onPause calls
     * call(4) and onLowMemory calls call(6).
     */
    private void call(final int code) {
        try {
            delegate.transactAndRead(delegate.obtainData(), code).recycle();
        } catch (final RemoteException remote) {
            throw new NoWhenBranchMatchedException(remote);
        }
    }

}
