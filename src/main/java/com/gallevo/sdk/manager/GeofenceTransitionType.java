/*
 * Lists the three geofence transitions with fixed integer codes, and its Companion maps a code
 * back to its constant.
 */
package com.gallevo.sdk.manager;

import androidx.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public enum GeofenceTransitionType {
    EXIT(0),
    ENTRY(1),
    DWELL(2);

    private final int value;

    private GeofenceTransitionType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion extends Object {
        /**
         * Takes an unused marker and delegates to the private constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        /**
         * Maps 0, 1 and 2 to EXIT, ENTRY and DWELL; null or any other value gives null rather than
         * an exception.
         */
        public final GeofenceTransitionType fromValue(Integer value) {
            boolean condition = (value != null && value == 0);
            if (condition) {
                return GeofenceTransitionType.EXIT;
            } else {
                return (value != null && value == 1) ? GeofenceTransitionType.ENTRY :
                    (value != null && value == 2) ? GeofenceTransitionType.DWELL :
                        null;
            }
        }
    }
}
