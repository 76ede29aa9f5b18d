package com.gallevo.sdk.utilities;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.gallevo.sdk.data.GeofenceBreachEvent;

/** Availability checks and geofence intent parsing for one kind of mobile services. */
@Keep
public interface MobileServicesHelper {
    GeofenceBreachEvent getGeofenceBreachEvent(Intent intent);

    boolean areMobileServicesAvailable(Context context);

    boolean areMobilesServicesMissing(Context context);

    boolean isMobileServicesUpdateRequired(Context context);
}
