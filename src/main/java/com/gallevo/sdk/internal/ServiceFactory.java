/*
 * Builds the SDK's sensing and geofence components, picking an implementation from which mobile
 * services the device has. Location providers fall back to NoOpListener2 when the needed service
 * is absent, so callers get a no-op component rather than null. The HMS paths fetch the location
 * service from SdkManager's service manager factory and wrap the given DataStore in a handler
 * before passing both to HmsLocationUpdateManager. The remaining methods only forward to
 * constructors or static create methods.
 */
package com.gallevo.sdk.internal;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.gallevo.sdk.dataprovider.HmsLocationService;
import com.gallevo.sdk.manager.GeofenceManager;

import runtime.Intrinsics;

public final class ServiceFactory {

    /**
     * Creates session manager
     */
    public static RawMotionManager createSessionManager(
        Context context, RawMotionManager.RawMotionListener listener) {
        return new RawMotionManager(context, listener);
    }

    /**
     * Creates location provider
     */
    public static SensorComponent createLocationProvider(
        Context context) {
        // Uses NoPowerLocationManager with the one-second value from TimeConstants when GMS is
        // available, otherwise a no-op component.
        return MobileServicesUtility.isGmsAvailable(context)
            ? new NoPowerLocationManager(context, TimeConstants.getOneSecondMillis())
            : new NoOpListener2();
    }

    /**
     * Creates location provider
     */
    public static SensorComponent createHmsLocationProvider(Context context, DataStore dataStore) {
        SensorComponent provider;
        // Any device for which isHmsOnlyDevice is false gets NoOpListener2.
        if (MobileServicesUtility.isHmsOnlyDevice(context)) {
            HmsLocationService hmsLocationService =
                SdkManager.getServiceManagerFactory().getHmsLocationService();
            Intrinsics.checkNotNullParameter(hmsLocationService, "hmsLocationProvider");
            Intrinsics.checkNotNullParameter(dataStore, "dataStore");
            LocationUpdateHandler handler = new LocationUpdateHandler(dataStore);
            int value = TimeConstants.ZERO;
            // Passes a fixed interval of 500, not TimeConstants.getOneSecondMillis() as
            // createStoredLocationProvider does.
            provider = new HmsLocationUpdateManager(hmsLocationService, handler, 500L);
        } else {
            provider = new NoOpListener2();
        }
        return provider;
    }

    /**
     * Creates stored location provider
     */
    public static SensorComponent createStoredLocationProvider(
        Context context, DataStore dataStore) {
        SensorComponent provider;
        if (MobileServicesUtility.isHmsOnlyDevice(context)) {
            HmsLocationService hmsLocationService =
                SdkManager.getServiceManagerFactory().getHmsLocationService();
            Intrinsics.checkNotNullParameter(hmsLocationService, "hmsLocationProvider");
            Intrinsics.checkNotNullParameter(dataStore, "dataStore");
            // Same flow as createHmsLocationProvider, but with LocationForwarder and the
            // one-second interval.
            LocationForwarder forwarder = new LocationForwarder(dataStore);
            provider = new HmsLocationUpdateManager(hmsLocationService, forwarder,
                TimeConstants.getOneSecondMillis());
        } else {
            provider = new NoOpListener2();
        }
        return provider;
    }

    /**
     * Creates geofence manager based on the type of service available.
     */
    public static GeofenceManager createGeofenceManager(
        Context context,
        Class<? extends BroadcastReceiver> geofenceCallbackClass,
        GeofencePlatform geofenceService) {
        // Switching on a null platform throws NullPointerException before any case runs.
        switch (geofenceService) {
            case GMS:
                return new GeofenceManagerImpl(context, geofenceCallbackClass);
            case HMS:
                return SdkManager.getServiceManagerFactory()
                    .createGeofenceManager(context, geofenceCallbackClass);
            case HYBRID:
                return new HybridGeofenceManager(context, geofenceCallbackClass);
            // Reached only for a GeofencePlatform constant not listed above.
            default:
                throw new IllegalStateException(
                    "Could not create GeofenceManager of service type: " + geofenceService);
        }
    }

    /**
     * Returns whatever MotionManager.create builds for this context and store.
     */
    public static MotionManager createEventStore(Context context, DataStore dataStore) {
        return MotionManager.create(context, dataStore);
    }

    public static DistractedDrivingPhoneStateManager createTripStore(
        Context context, DataStore dataStore) {
        return DistractedDrivingPhoneStateManager.create(context, dataStore);
    }
}
