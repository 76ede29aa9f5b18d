/*
 * Translates the SDK's trip end and start reasons into the detector library's trigger and
 * detection-mode enums, and logs any value it has no case for.
 */
package com.gallevo.sdk.internal;

public final class EnumMapper {
   /**
    * Null maps to OTHER. Only ManualStop, DriveTimeout and WalkingDetector get a specific trigger;
    * for example, WalkingDetector gives WALKING while PartialTrip gives OTHER.
    */
   public static DetectionTrigger getCTripEndReason(TripEndInfo reason) {
      if (reason == null) {
         return DetectionTrigger.OTHER;
      }

      switch (reason) {
         case ManualStop:
            return DetectionTrigger.MANUAL;
         case DriveTimeout:
            return DetectionTrigger.TIMEOUT;
         case WalkingDetector:
            return DetectionTrigger.WALKING;
         case AutoOff:
         case InvalidTrip:
         case ManualStart:
         case LowDisplacement:
         case WalkingActivity:
         case PartialTrip:
         case Teardown:
         case FalseDetection:
         case MaxTripTime:
         case EndedOnPause:
         case BusinessHours:
            return DetectionTrigger.OTHER;
         // Reached only by constants not listed above; after the debug log they still map to
         // OTHER.
         default:
            GallevoLogger.logDebugTagged("CLibEnumUtil", "getCTripEndReason", "Incorrect trip end reason: " + reason, new Object[0]);
            return DetectionTrigger.OTHER;
      }
   }

   /**
    * Unlike the end-reason mapper, this has no null check, so a null source throws
    * NullPointerException at the switch. Manual gives MANUAL and each listed automatic source
    * gives AUTO.
    */
   public static TripDetectionMode getCTripStartReason(DriveDetectionSource source) {
      TripDetectionMode mode;
      switch (source) {
         case Manual:
            mode = TripDetectionMode.MANUAL;
            break;
         case Auto:
         case GeofenceBreach:
         case Bluetooth:
         case GoogleActivity:
         case InvalidGeofence:
         case SignificantLocation:
         case NoActivityDisplacement:
         case NoPowerLocationDisplacement:
         case HighPowerLocationDisplacement:
         case Beacon:
         case GoogleActivityTransition:
         case HmsActivityTransition:
            mode = TripDetectionMode.AUTO;
            break;
         default:
            GallevoLogger.logDebugTagged("CLibEnumUtil", "getCTripStartReason", "Cannot map SDK TripStartReason: " + source + " to clib",
                  new Object[0]);
            // Callers must handle a null result for sources with no mapping.
            mode = null;
            break;
      }

      return mode;
   }
}
