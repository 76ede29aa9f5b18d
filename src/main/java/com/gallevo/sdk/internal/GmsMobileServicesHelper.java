/*
 * Adapts location-services results for the SDK in two ways: it turns a geofence-trigger Intent
 * into a GeofenceBreachEvent, and it answers availability questions from one cached availability
 * code. The Intent path reads the error code, transition and triggering location extras and
 * rebuilds each geofence from its marshalled parcel bytes. It collects these in a
 * GeofencingResult, then maps the raw transition and error code to the SDK's own types and a
 * message string. The three availability methods share cachedAvailability, which is filled on the
 * first call and never refreshed.
 */
package com.gallevo.sdk.internal;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Parcel;

import com.gallevo.sdk.internal.Preconditions;
import com.gallevo.sdk.data.GeofenceBreachEvent;
import com.gallevo.sdk.manager.GeofenceTransitionType;
import com.gallevo.sdk.utilities.MobileServicesHelper;
import fused.GeofenceImpl;
import locationevents.GeofencingResult;
import playservices.ServicesAvailability;
import playservices.ServicesVersion;
import status.StatusCodes;

import java.util.ArrayList;
import java.util.List;

public final class GmsMobileServicesHelper implements MobileServicesHelper {
    /**
     * Null until the first availability query and reused for every later call whatever context is
     * passed, so a change in availability during this object's lifetime goes unseen.
     */
    private Integer cachedAvailability;

    /**
     * The check against ServicesVersion.MIN_VERSION_CODE runs only once, using the context from
     * that first call.
     */
    private Integer getAvailabilityCode(Context context) {
        if (cachedAvailability == null) {
            cachedAvailability = ServicesAvailability.INSTANCE.checkAvailability(
                    context, ServicesVersion.MIN_VERSION_CODE
            );
        }
        return cachedAvailability;
    }

    @Override
    public GeofenceBreachEvent getGeofenceBreachEvent(Intent intent) {
        Preconditions.checkParameter(intent, "intent");
        // -1 is the default when no error extra is present, and it is also the value treated as
        // success below.
        int gmsErrorCode = intent.getIntExtra("gms_error_code", -1);
        int requestedTransition = intent.getIntExtra(
                "com.google.android.location.intent.extra.transition", -1
        );
        // Keeps transitions 1, 2 and 4 and turns any other present value into -1, which later maps
        // to no transition type; for example, 3 becomes -1.
        if (requestedTransition != -1) {
            if (requestedTransition != 1
                    && requestedTransition != 2) {

                if (requestedTransition == 4) {
                    requestedTransition = 4;
                } else {
                    requestedTransition = -1;
                }
            }
        }

        ArrayList geofenceList = null;
        ArrayList parsedGeofenceArray =
                (ArrayList) intent.getSerializableExtra("com.google.android.location.intent.extra.geofence_list");
        if (parsedGeofenceArray != null) {
            ArrayList geofenceList2 = new ArrayList(parsedGeofenceArray.size());
            for (int i = 0; i < parsedGeofenceArray.size(); i++) {
                // Each entry must be a byte array holding one marshalled geofence; any other
                // element type throws ClassCastException.
                byte[] geofenceParcel = (byte[]) parsedGeofenceArray.get(i);
                Parcel p = Parcel.obtain();
                p.unmarshall(geofenceParcel, 0, geofenceParcel.length);
                // unmarshall leaves the read position at the end of the data, so it is rewound
                // before createFromParcel reads from it.
                p.setDataPosition(0);
                GeofenceImpl geofence = GeofenceImpl.CREATOR.createFromParcel(p);
                // The geofence has been fully created by this point, so the parcel can go back to
                // the pool.
                p.recycle();
                geofenceList2.add(geofence);
            }

            geofenceList = geofenceList2;
        }

        Location triggeringLocation =
                intent.getParcelableExtra("com.google.android.location.intent.extra.triggering_location");

        GeofencingResult breach = null;
        // A result is built only when the Intent carried a geofence list or an error code; with
        // neither, breach stays null and the checkNotNull below rejects it.
        if (geofenceList != null || gmsErrorCode != -1) {
            breach = new GeofencingResult(0);
            breach.errorCode = gmsErrorCode;
            breach.transitionType = requestedTransition;
            breach.geofences = geofenceList;
            breach.triggeringLocation = triggeringLocation;
        }

        Preconditions.checkNotNull(breach);
        GeofenceManagerImpl.TransitionType transitionType;
        // Maps raw transition 1 to ENTRY, 2 to EXIT and 4 to DWELL; -1 and any other value give
        // null.
        switch (breach.transitionType) {
            case 1:
                transitionType = GeofenceManagerImpl.TransitionType.ENTRY;
                break;
            case 2:
                transitionType = GeofenceManagerImpl.TransitionType.EXIT;
                break;
            case 4:
                transitionType = GeofenceManagerImpl.TransitionType.DWELL;
                break;
            default:
                transitionType = null;
                break;
        }

        GeofenceTransitionType mappedTransition = null;
        if (transitionType != null) {
            switch (transitionType) {
                case DWELL:
                    mappedTransition =
                            GeofenceTransitionType.DWELL;
                    break;
                case ENTRY:
                    mappedTransition = GeofenceTransitionType.ENTRY;
                    break;
                case EXIT:
                    mappedTransition = GeofenceTransitionType.EXIT;
                    break;
            }
        }

        // The event carries the public enum's integer value, or null when no transition was
        // recognised.
        Integer mappedTransitionType =
                mappedTransition == null ? null : mappedTransition.getValue();

        // Success means no error code was supplied. For example, an Intent with transition 2, one
        // geofence and no error extra gives isSuccess true, an EXIT transition and a message from
        // StatusCodes.describe(-1).
        boolean isSuccess = breach.errorCode == -1;
        Location location = (Location) breach.triggeringLocation;
        int errorCode = breach.errorCode;
        String errorMessage;
        // Four geofence-specific codes get fixed names; every other code, -1 included, is
        // described by StatusCodes.
        switch (errorCode) {
            case 1000:
                errorMessage = "GEOFENCE_NOT_AVAILABLE";
                break;
            case 1001:
                errorMessage = "GEOFENCE_TOO_MANY_GEOFENCES";
                break;
            case 1002:
                errorMessage = "GEOFENCE_TOO_MANY_PENDING_INTENTS";
                break;
            case 1004:
                errorMessage = "GEOFENCE_INSUFFICIENT_LOCATION_PERMISSION";
                break;
            default:
                errorMessage = StatusCodes.describe(errorCode);
                break;
        }
        List geofences = (List) breach.geofences;
        String geofenceString = null;
        // The geofences are passed on only as the list's toString text, or as null when the Intent
        // had no list.
        if (geofences != null) {
            geofenceString = geofences.toString();
        }

        return new GeofenceBreachEvent(
                isSuccess, location, mappedTransitionType, errorMessage, geofenceString
        );
    }

    @Override
    public boolean areMobileServicesAvailable(Context context) {
        Preconditions.checkParameter(context, "context");
        Integer code = getAvailabilityCode(context);
        // True only for code 0.
        return code != null && code == 0;
    }

    @Override
    public boolean areMobilesServicesMissing(Context context) {
        Preconditions.checkParameter(context, "context");
        Integer code = getAvailabilityCode(context);
        // Reports missing for codes 1 and 9.
        if (code != null && 1 == code) {
            return true;
        }
        code = getAvailabilityCode(context);
        return code != null && 9 == code;
    }

    @Override
    public boolean isMobileServicesUpdateRequired(Context context) {
        Preconditions.checkParameter(context, "context");
        Integer code = getAvailabilityCode(context);
        // True only for code 2.
        return code != null && 2 == code;
    }
}
