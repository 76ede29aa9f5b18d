/*
 * Keeps one shared in-memory table of DriveInfo values keyed by a trip timestamp, a driver id and
 * a callback type. Each call wraps its three arguments in a new CallbackEvent and uses it as the
 * map key. The map is a static field, so every caller of put, get, remove or clear works on the
 * same entries for the life of the process. getDriveInfo and clearDriveInfos are static, while
 * putDriveInfo and removeDriveInfo are reached through INSTANCE.
 */
package com.gallevo.sdk.internal;

import com.gallevo.sdk.DriveInfo;

import java.util.HashMap;

import runtime.Intrinsics;

public interface DriveInfoMapHolder {

    public static final class DriveInfoMap extends Object {
        public static final DriveInfoMap INSTANCE = new DriveInfoMap();
        private final static HashMap<CallbackEvent, DriveInfo> driveInfoMap = new HashMap<>();

        private DriveInfoMap() {
        }

        public static final void clearDriveInfos() {
            driveInfoMap.clear();
        }


        /**
         * Returns null when nothing was stored for that exact timestamp, driver id and type.
         */
        public static final DriveInfo getDriveInfo(long j, String str, CallbackEventType type) {
            Intrinsics.checkNotNullParameter(str, "driverId");
            Intrinsics.checkNotNullParameter(type, "callbackType");
            return (DriveInfo) driveInfoMap.get(new CallbackEvent(j, str, type));
        }


        /**
         * A second put with the same three values replaces the earlier DriveInfo.
         */
        public final void putDriveInfo(
            long j,
            String str,
            CallbackEventType type,
            DriveInfo driveInfo) {
            Intrinsics.checkNotNullParameter(str, "driverId");
            Intrinsics.checkNotNullParameter(type, "callbackType");
            Intrinsics.checkNotNullParameter(driveInfo, "driveInfo");
            GallevoLogger.logDebugTagged(
                "DriveInfoMap",
                "set",
                "Saving " + type + " callback for driverId: " + str + " and trip timestamp:" + j,
                new Object[0]
            );
            driveInfoMap.put((new CallbackEvent(j, str, type)), driveInfo);
        }

        public final void removeDriveInfo(long j, String str, CallbackEventType type) {
            Intrinsics.checkNotNullParameter(str, "driverId");
            Intrinsics.checkNotNullParameter(type, "callbackType");
            GallevoLogger.logDebugTagged(
                "DriveInfoMap",
                "remove",
                "Deleting " + type + " callback for driverId: " + str + " and trip timestamp:" + j,
                new Object[0]
            );
            driveInfoMap.remove((new CallbackEvent(j, str, type)));
        }
    }
}
