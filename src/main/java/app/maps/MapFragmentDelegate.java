package app.maps;

import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;

import kotlin.NoWhenBranchMatchedException;
import io.flutter.plugins.googlemaps.GoogleMapController;
import mapsbinder.ParcelHelper;
import mapsinternal.MapViewDelegateProxy;
import util.ParcelUtils;

public final class MapFragmentDelegate {

    public final MapViewDelegateProxy delegate;

    public final ViewGroup container;

    public View view;

    public MapFragmentDelegate(ViewGroup container, MapViewDelegateProxy delegate) {
        this.delegate = delegate;
        // Only the container is checked for null. The delegate is stored as given.
        ParcelUtils.checkNotNull(container);
        this.container = container;
    }

    public final void getMapAsync(final GoogleMapController callback) {
        try {
            // lets the RemoteException handler compile whether or not the one-way call declares it
            if (false) {
                throw (RemoteException) null;
            }
            // Each call wraps the callback in a new stub. The one-way transaction returns at once,
            // and the map-ready call arrives later through that stub.
            final MapReadyStub stub = new MapReadyStub(callback);
            final Parcel data = delegate.obtainData();
            ParcelHelper.writeBinder(data, stub);
            delegate.transactOneway(data, 9);
        } catch (final RemoteException remote) {
            throw new NoWhenBranchMatchedException(remote);
        }
    }

}
