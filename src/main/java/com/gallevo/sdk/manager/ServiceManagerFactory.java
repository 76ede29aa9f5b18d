package com.gallevo.sdk.manager;

import android.content.BroadcastReceiver;
import android.content.Context;

import androidx.annotation.Keep;

import com.gallevo.sdk.dataprovider.HmsActivityService;
import com.gallevo.sdk.dataprovider.HmsLocationService;
import com.gallevo.sdk.utilities.MobileServicesHelper;

/**
 * Provided by an optional Huawei mobile services module, found through java.util.ServiceLoader.
 * Without one, every HMS path stays off.
 */
@Keep
public interface ServiceManagerFactory {
    HmsActivityService getHmsActivityService();

    HmsLocationService getHmsLocationService();

    MobileServicesHelper getMobileServicesHelper();

    GeofenceManager createGeofenceManager(
            Context context, Class<? extends BroadcastReceiver> geofenceCallbackClass);
}
