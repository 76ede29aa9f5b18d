/*
 * Lookup tables indexed by enum ordinal that turn geofence transition constants into case numbers
 * 1 to 3 for switch statements; entries left unset stay 0.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.manager.GeofenceTransitionType;

public final class SwitchMaps {
    public static final int[] $SwitchMap$com$gallevo$sdk$manager$GeofenceTransitionType;
    public static final int[] $SwitchMap$com$gallevo$sdk$internal$GeofenceEvent$TransitionType;

    static {
        // For GeofenceTransitionType: EXIT is 1, ENTRY is 2 and DWELL is 3.
        int[] transitionTypeMap = new int[GeofenceTransitionType.values().length];
        transitionTypeMap[GeofenceTransitionType.EXIT.ordinal()] = 1;
        transitionTypeMap[GeofenceTransitionType.ENTRY.ordinal()] = 2;
        transitionTypeMap[GeofenceTransitionType.DWELL.ordinal()] = 3;
        $SwitchMap$com$gallevo$sdk$manager$GeofenceTransitionType = transitionTypeMap;
        // For GeofenceManagerImpl.TransitionType the order is reversed: DWELL is 1, ENTRY is 2 and
        // EXIT is 3, so switches must use the table that matches their enum.
        int[] eventTypeMap = new int[GeofenceManagerImpl.TransitionType.values().length];
        eventTypeMap[GeofenceManagerImpl.TransitionType.DWELL.ordinal()] = 1;
        eventTypeMap[GeofenceManagerImpl.TransitionType.ENTRY.ordinal()] = 2;
        eventTypeMap[GeofenceManagerImpl.TransitionType.EXIT.ordinal()] = 3;
        $SwitchMap$com$gallevo$sdk$internal$GeofenceEvent$TransitionType = eventTypeMap;
    }
}
